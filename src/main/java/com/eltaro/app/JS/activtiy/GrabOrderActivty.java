/*
 * Shows a one-row strip with a cell for each day of the current month, and lists the orders
 * available to grab for the selected day. onCreate sizes each cell to a seventh of the screen
 * width, builds the strip with today selected, and fetches orders for the
 * ServentUtil.getTimesmorning timestamp. Tapping a day moves the selection, scrolls the strip and
 * fetches that day. getRobOrdersByDate shares mOrderList, mAdapter and the loading label with the
 * list. Tapping a row sends that row's same-time orders to RobOrderActivity.
 */
package com.eltaro.app.JS.activtiy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.RobOrderByTimeAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Op;

public class GrabOrderActivty extends Activity {

	private int mDateCount;
	private TextView mDateTv;
	/**
	 * mCurr is the 0-based index of the selected cell, which is also its index in mTvList and its
	 * view tag.
	 */
	private int mCurr;
	private HorizontalScrollView mHscView;
	private int mItemWidth;
	private Context mContext;
	private List<TextView> mTvList = new ArrayList<TextView>();
	private RobOrderByTimeAdapter mAdapter;
	private List<Op.sc_order_user> mOrderList = new ArrayList<Op.sc_order_user>();
	private ListView mListView;
	private long mDate;
	private TextView mLoading;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_order);
		mContext = this;
		// Date.getMonth() is 0-based like the Calendar month getDayOfMonth takes; mDateCount is
		// this month's day count.
		mDateCount = ServentUtil.getDayOfMonth(new Date().getMonth());
		mDate = ServentUtil.getTimesmorning();
		System.out.println("当前时间戳 ："+mDate);
		mLoading = (TextView) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.lv_grab_order);
		mDateTv = (TextView) findViewById(R.id.hsc_dates).findViewById(
				R.id.tv_date);
		mHscView = (HorizontalScrollView) findViewById(R.id.hscrollview);
		// For example, a 1080 px wide screen gives 154 px cells, so seven cells fill the width.
		mItemWidth = getWindowManager().getDefaultDisplay().getWidth() / 7;
		initHsc();
		getRobOrdersByDate(mDate);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArrayList<Op.sc_order_user> robList = new ArrayList<Op.sc_order_user>();
				// The orders are copied into an ArrayList because putSerializable needs a
				// Serializable type, and the List interface is not one.
				List<Op.sc_order_user> orders = mAdapter.getSameTimeOrders(position);
				for (Op.sc_order_user ou : orders) {
					robList.add(ou);
				}
				Intent intent = new Intent(GrabOrderActivty.this,RobOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("robList", robList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initHsc() {
		final LinearLayout dateTvLayout = (LinearLayout) findViewById(R.id.date_selects);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		// Cells are added to mTvList in index order and tagged with that index, so
		// mTvList.get(tag) returns the tapped cell.
		for (int i = 0; i < mDateCount; i++) {
			final TextView dateView = (TextView) View.inflate(this,
					R.layout.view_date, null);
			dateView.setFocusable(false);// 不获得焦点
			// 选中当前时间
			if (i == getDate() - 1) {
				mCurr = getDate() - 1;
				mDateTv.setText(ServentUtil.getDate(mCurr + 1));
				dateView.setBackgroundResource(R.drawable.com_box_date_sel);
				dateView.setTextColor(0xffffffff);
			}
			dateView.setTag(i);
			dateView.setText(i + 1 + "");
			dateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置上一个选中状态取消选中
					if (mCurr <= mDateCount) {

						// Restores the previously selected cell's normal background before the
						// selection moves.
						TextView lastTv = mTvList.get(mCurr);
						lastTv.setFocusable(false);
						lastTv.setBackground(getResources().getDrawable(
								R.drawable.selector_date));
					}
					// 设置当前选中状态选中
					mCurr = (Integer) dateView.getTag();
					// Places the selected cell fourth from the left: with mCurr 9 and 154 px cells
					// the offset is 6*154 = 924 px, and HorizontalScrollView clamps the negative
					// offsets of the first three days to 0.
					mHscView.scrollTo((mCurr - 3) * mItemWidth, 0);
					mDateTv.setText(ServentUtil.getDate(mCurr + 1));
					
					// mDate is derived from the same date string shown in the label, and reload
					// reuses it.
					mDate = ServentUtil.getTimeStamp(ServentUtil.getDate(mCurr + 1));
					
					getRobOrdersByDate(mDate);
					
					// Every cell's text turns grey, then the selected cell gets white text on the
					// selected background; earlier days become unfocusable and later days
					// focusable.
					int length = mTvList.size();
					for (int j = 0; j < length; j++) {
						mTvList.get(j).setTextColor(Color.parseColor("#9FA2A4"));
						if (j == mCurr) {
							mTvList.get(mCurr).setBackgroundResource(
									R.drawable.com_box_date_sel);
							mTvList.get(mCurr).setTextColor(0xffffffff);
						} else {
							if (j < mCurr) {
								mTvList.get(j).setFocusable(false);
							} else {
								mTvList.get(j).setFocusable(true);
							}
						}
					}
				}
			});
			mTvList.add(dateView);
			dateTvLayout.addView(dateView, params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the same offset formula as a tap, one second after resume, to bring the
				// selected cell into view.
				mHscView.smoothScrollTo((mCurr - 3) * mItemWidth, 0);
			}
		}, 1000);

	}

	public int getDate() {
		// The deprecated Date.getDate returns the day of the month, 1 to 31, in the default time
		// zone.
		return new Date().getDate();
	}

	public void back(View v) {
		finish();
	}
	public void getRobOrdersByDate(final long date) {
		mOrderList.clear();
		mLoading.setVisibility(View.VISIBLE);
		mLoading.setText("正在加载......");
		System.out.println("Change!!!!!!!   " + date +"------UID:" + BaseApplication.UID);
		new AsyncTask<Long, Void, Void>() {
			@Override
			protected Void doInBackground(Long... params) {
				// The request carries the user id and the chosen day as worktime, and is combined
				// with request code 4056 by byteMerger.
				Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
				op.setId(BaseApplication.UID);
				op.setWorktime(params[0]);
				byte[] result = op.build().toByteArray();
				HttpUtil.request("https://203.0.113.10:8080/servant",
						"post", ProtoBufUtil.byteMerger(4056, result),
						new HttpUtil.CallBack() {
							@Override
							public void err(ProBuf protoBuf) {
								// On error the label shows the error text and the list is emptied.
								mLoading.setText("出现异常！");
								System.out.println("errrrrrrr");
								mOrderList.clear();
								mListView.setAdapter(mAdapter);
							}
							@Override
							public void callback(ProBuf protoBuf) {
								// Only an sc_order_userlist reply is handled; any other payload
								// leaves the label showing the loading text.
								if (protoBuf.getObj() instanceof Op.sc_order_userlist) {
									Op.sc_order_userlist op = (Op.sc_order_userlist) protoBuf.getObj();
									mOrderList.clear();
									mOrderList.addAll(op.getListsList());
									System.out.println("我要抢单 -------："+mOrderList.size());
									// An empty day keeps the label visible with a refresh prompt;
									// otherwise the label is hidden.
									if(mOrderList.size() == 0){
										mLoading.setText("当前日期没有订单,点击我可刷新");
									}else{
										mLoading.setVisibility(View.GONE);
									}
									// A new adapter is built on each successful reply, so the item
									// click handler reads from the latest list.
									mAdapter = new RobOrderByTimeAdapter(mOrderList, mContext);
									mListView.setAdapter(mAdapter);
								}
							}
						});
				return null;
			}
		}.execute(date);
	}

	public void reload(View v){
		Toast.makeText(mContext, "正在刷新列表", Toast.LENGTH_SHORT).show();
		// Fetches the selected day again, using mDate as the last tap set it.
		getRobOrdersByDate(mDate);
	}

}
