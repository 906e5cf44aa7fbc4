/*
 * Lets a user pick a day on a scrolling date strip and manage that day's work-time slots on a
 * server, sending protobuf messages through HttpUtil. Picking a day updates mTimestamp and mCurr
 * and calls dayWorkTimeLoad. Its reply fills mTimeList and rebuilds the swipe list adapter, while
 * defWorkTime fills the default-hours label. A slot whose start and end hours are both 0 marks a
 * full rest day: it is kept out of the list, stored in noWorkTime and shown through the toggle.
 * Toggle taps and list rebuilds go through mHandler, and deleting a slot goes through
 * DeleteListener and delWorkTime, which reload the day from the server.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListView.IReflashListener;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.PlanWorkTimeAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil.CallBack;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.protobuf.data.Op.cs_action_get;
import msg.protobuf.data.Op.cs_setworktime;
import msg.protobuf.data.Op.sc_areadlytime;
import msg.protobuf.data.Op.sc_code;
import msg.protobuf.data.Op.sc_setime;

public class PlanWorkTimeNewActivity extends Activity {

	private SwipeListView mSwipeListView;
	private ImageView addImg;
	private PlanWorkTimeAdapter mAdapter; 
	private Context mContext;
	private DeleteListener mListener = new DeleteListener();
	private ToggleButton mToggleBtn;
	private HorizontalScrollView mHscView;
	private ProgressBar mLoading;
	// 当前月的最大天数
	private int mDateCount = ServentUtil.getDayOfMonth(new Date().getMonth());
	private int mItemWidth; // 日期选择条目宽度
	private TextView mDefTimeTv;
	private TextView mDefText;
	/**
	 * One cell per strip day, added in strip order, so the index stored in a cell's tag is also
	 * its position in this list.
	 */
	private List<TextView> mTvList = new ArrayList<TextView>();
	private TextView mDateTv;
	/**
	 * Slots shown in the swipe list. Every update assigns a new list instead of clearing this one,
	 * and the list is empty when the day is a rest day.
	 */
	private List<sc_setime> mTimeList = new ArrayList<sc_setime>();
	private long mTimestamp = ServentUtil.getTimesmorning(); // 当前选择的时间戳
	/**
	 * Index into mTvList of the selected cell, kept as a long because it is read back from the
	 * cell's tag map. It stays 0 if no cell's timestamp equals mTimestamp.
	 */
	private long mCurr;
	/**
	 * Default hours text built by defWorkTime. It stays empty until that reply arrives, or after a
	 * failed request.
	 */
	private String defWorkTime = "";
	/**
	 * The 0-to-0 slot that marks the day as a rest day. It is null until one is seen in a reply or
	 * a rest day is set, and it keeps its value when a later day has no such slot.
	 */
	private sc_setime noWorkTime = null;
	
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int TOGGLE_OFF = 0;
	private static final int TOGGLE_ON = 1;
	private static final int REFRECH_LISTVIEW = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_work_time_new);
		mLoading = (ProgressBar) findViewById(R.id.plan_time_loading);
		mDefText = (TextView) findViewById(R.id.tv_def_text);
		mHscView = (HorizontalScrollView) findViewById(R.id.hscrollview);
		// Seven cells fill the screen width, e.g. a 1080 px display gives 154 px per cell.
		mItemWidth = (getWindowManager().getDefaultDisplay().getWidth()) / 7; 
		mToggleBtn = (ToggleButton) findViewById(R.id.toggle_worktime);
		mToggleBtn.setEnabled(true);
		mDateTv = (TextView) findViewById(R.id.tv_date);
		// Must be read before initHsc, which selects the cell whose timestamp equals this value.
		mTimestamp = getIntent().getLongExtra("mTimeStamp", mTimestamp);
		// 加载日期选择数据
		initHsc();
		mDefTimeTv = (TextView) findViewById(R.id.tv_def_worktime);
		mContext = this;
		mSwipeListView = (SwipeListView) findViewById(R.id.swipe_lv_worktime);
		addImg = (ImageView) findViewById(R.id.btn_add_work_time);
		
		// mSwipeListView, addImg and mDefTimeTv must already be found here, because both loads use
		// them.
		dayWorkTimeLoad(mTimestamp);
		defWorkTime(mTimestamp);
		
		mToggleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a user's tap sends. The toggle is inverted: unchecked means a working day and
				// sends TOGGLE_ON, checked means a full rest day and sends TOGGLE_OFF.
				if(!mToggleBtn.isChecked()){
					Message msg = new Message();
					msg.what = TOGGLE_ON;
					mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = TOGGLE_OFF;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		// 添加时间按钮
		final RotateAnimation animation =new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		
		addImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set again on each tap, replacing the previous one.
				// AddWorkTimeActivity opens only when the 300 ms spin ends, carrying the selected
				// day's timestamp.
				addImg.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(PlanWorkTimeNewActivity.this,
								AddWorkTimeActivity.class);
						intent.putExtra("timestamp", mTimestamp);
						startActivity(intent);
					}
				});
			}
		});
		
		mSwipeListView.setInterface(new IReflashListener() {
			
			@Override
			public void onReflash() {
				Handler handler = new Handler();
				// Reloads the day after 2000 ms. reflashComplete runs right after the reload
				// starts, not after its reply arrives.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 dayWorkTimeLoad(mTimestamp);
						 mSwipeListView.reflashComplete();
					}
				}, 2000);
			}
		});
	}

	private void initHsc(){
		LinearLayout dateTvLayout = (LinearLayout) findViewById(R.id.date_selects);
		LinearLayout.LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.MATCH_PARENT);
		
		// Seconds (Date takes time*1000 below), stepped by one day per cell.
		long time = ServentUtil.getTimestampByDate(1);
		// Both terms are the same month's day count, so the strip has 2*mDateCount+1 cells, e.g. a
		// 30-day month gives indices 0 to 60.
		int days = mDateCount + ServentUtil.getDayOfMonth(new Date().getMonth());
		for(int i = 0; i <= days; i++){
			final TextView dateView = (TextView) View.inflate(this, R.layout.view_date, null);
			dateView.setFocusable(false);
			// The cell of the day passed in (today by default) starts selected.
			if(time == mTimestamp){
				// Only an exact timestamp match selects a cell, sets the date label and sets
				// mCurr.
				mDateTv.setText(ServentUtil.getDate(i+1));
				dateView.setBackgroundResource(R.drawable.com_box_date_sel); 
				dateView.setTextColor(Color.WHITE);
				mCurr = i;
			}
			// 存储状态与日期
			Map<String, Long> map = new HashMap<String,Long>();
			map.put("index", (long)i);
			map.put("timestamp", time);
			dateView.setTag(map);
			// Shows the day of the month, derived from the seconds value.
			dateView.setText(""+new Date(time*1000).getDate());
			time += 3600*24; // 增加一天
			// Cells before today are disabled and dimmed. For example, on the 10th, indices 0 to 8
			// are dimmed and index 9 onward can be tapped.
			if(i >= getDate() - 1){ 
				dateView.setOnClickListener(new OnClickListener() { 
					// 点击日期触发事件
					@Override
					public void onClick(View v) {
						// A tap while the spinner is visible is ignored, so a second load cannot
						// start before the first reply arrives.
						if(mLoading.getVisibility() != View.VISIBLE){
							
							TextView lastTv = mTvList.get((int)mCurr);
							lastTv.setFocusable(false);
							lastTv.setBackground(getResources().getDrawable(R.drawable.selector_date));
							
							@SuppressWarnings("unchecked")
							Map<String, Long> map = (Map<String, Long>) dateView.getTag();
							mCurr = map.get("index");
							mTimestamp = map.get("timestamp");
							// Places the chosen cell fourth from the left, e.g. mCurr 12 with 154
							// px cells scrolls to x = 1386.
							mHscView.scrollTo((int)(mCurr - 3)*mItemWidth, 0);
							mDateTv.setText(ServentUtil.getDateString(mTimestamp));
							
							dayWorkTimeLoad(mTimestamp);
							// Shows the default hours at once. A rest-day reply from
							// dayWorkTimeLoad replaces this text.
							mDefTimeTv.setText(defWorkTime);
							
							int length = mTvList.size();
							// Restyles only the tappable cells: the chosen one gets the selected
							// background, earlier ones lose focusability and later ones gain it.
							for(int i = getDate() - 1; i < length; i++){
								mTvList.get(i).setTextColor(Color.parseColor("#9FA2A4"));
								if(i == mCurr){
									mTvList.get((int)mCurr).setBackgroundResource(R.drawable.com_box_date_sel); 
									mTvList.get((int)mCurr).setTextColor(Color.WHITE);
								}else if(i < mCurr){
									mTvList.get(i).setFocusable(false);
								}else{
									mTvList.get(i).setFocusable(true);
								}
							}
						}
					}
				});
			}else{
				dateView.setClickable(false);
				// The 55 alpha prefix dims the same grey that tappable cells use.
				dateView.setTextColor(Color.parseColor("#559FA2A4"));
			}
			mTvList.add(dateView);
			dateTvLayout.addView(dateView, params);
		}
		
	}
	
	
	/** 加载当天工作时间 */
	private void dayWorkTimeLoad(final long timestamp){
		// The spinner stays visible until a reply or error arrives, and date taps are blocked
		// while it shows.
		mLoading.setVisibility(View.VISIBLE);
		mSwipeListView.setVisibility(View.VISIBLE);
		addImg.setVisibility(View.VISIBLE);
		// The request is built and sent from doInBackground, with the timestamp passed in as
		// arg0[0].
		new AsyncTask<Long, Void, Void>() {
			@Override
			protected Void doInBackground(Long... arg0) {
				cs_action_get.Builder op = cs_action_get.newBuilder();
				op.setId(BaseApplication.UID);
				op.setWorktime(arg0[0]);
				byte[] result = op.build().toByteArray();
				HttpUtil.request("https://203.0.113.1:8080/servant", "post", 
						ProtoBufUtil.byteMerger(Request_Code.GETCURRWORKTIME, result), new CallBack() {
					@Override
					public void err(ProBuf proBuf) {
						// On error the list is emptied and the adapter is rebuilt through
						// mHandler.
						mTimeList = new ArrayList<sc_setime>();
						mLoading.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(REFRECH_LISTVIEW);
					}
					
					@Override
					public void callback(ProBuf proBuf) {
						if(proBuf.getObj() instanceof sc_areadlytime){
							if(proBuf.getObj() instanceof sc_areadlytime){
								sc_areadlytime time = (sc_areadlytime) proBuf.getObj();
								mTimeList = new ArrayList<sc_setime>();
								// The toggle is reset to a working day first, then set again if a
								// rest marker is found.
								mTimeList.addAll(time.getMlistList());
								
								System.out.println("这是我刚得到的当前时间:" + mTimeList);
								// setChecked only shows the day's state; the listener above
								// sends on a user's tap alone.
								mToggleBtn.setChecked(false);
								// Reassigning mTimeList inside the loop leaves the iterator on the
								// received list, so the scan still visits every slot. Example:
								// [8-12, 0-0] gives noWorkTime = 0-0, an empty list and a checked
								// toggle.
								for(sc_setime t : mTimeList){
									if(t.getXstart() == t.getXend() && t.getXend() == 0){
										noWorkTime = t;
										mTimeList = new ArrayList<sc_setime>();
										mToggleBtn.setChecked(true);
									}
								}
								
								addImg.setVisibility(mToggleBtn.isChecked() ? View.INVISIBLE : View.VISIBLE);
								mDefText.setVisibility(mToggleBtn.isChecked() ? View.GONE : View.VISIBLE);
								mDefTimeTv.setText(mToggleBtn.isChecked() ? "当天为全天休息" : defWorkTime);
								mLoading.setVisibility(View.GONE);
								mAdapter = new PlanWorkTimeAdapter(mTimeList, mContext);
								mAdapter.setDeleteListener(mListener);
								mSwipeListView.setAdapter(mAdapter);
								
								System.out.println("获取当天工作时间 :" + mTimeList);
								// The toggle can be used only while the day has no slots, so hours
								// must all be deleted before the day can be set to rest.
								if(mTimeList.size() == 0){
									mToggleBtn.setEnabled(true);
								}else{
									mToggleBtn.setEnabled(false);
								}
							}
						}
					}
				});
				return null;
			}
		}.execute(timestamp);
	}
	/** 获取默认工作时间 */
	public void defWorkTime(final long timestamp){
		// Same request message as dayWorkTimeLoad, sent with the GETSEVWORDTIME code instead.
		cs_action_get.Builder op = cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(timestamp);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", 
				ProtoBufUtil.byteMerger(Request_Code.GETSEVWORDTIME, result), new CallBack() {
					
					@Override
					public void err(ProBuf proBuf) {
						System.out.println("Fuck :" + proBuf.getCode());
						
					}
					
					@Override
					public void callback(ProBuf proBuf) {
						
						if(proBuf.getObj() instanceof sc_areadlytime){
							if(proBuf.getObj() instanceof sc_areadlytime){
								sc_areadlytime readlyTime = (sc_areadlytime) proBuf.getObj();
								List<sc_setime> temp = readlyTime.getMlistList();
								System.out.println("获取默认工作时间:" + temp.size());
								// Joins each slot as "start:00-end:00", one slot per line, e.g.
								// [9-12, 14-18] gives "9:00-12:00\n14:00-18:00", and an empty list
								// gives "".
								defWorkTime = "";
								int len = temp.size();
								if(len != 0){
									for(int i = 0; i < len; i++){
										defWorkTime += "" + temp.get(i).getXstart() + ":00-" 
												+ temp.get(i).getXend() + ":00";
										if(i+1 < len && temp.get(i+1) != null){
											defWorkTime += "\n";
										}
									}
								} 
								mDefTimeTv.setText(defWorkTime);
							}
						}
					}
				});
	}
	
	/**
	 * Created on the activity's thread, so messages sent here update the views on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// Back to a working day: the rest marker, if known, is deleted on the server. isZero
			// sends 0 to 0 for any stored slot.
			case TOGGLE_ON:
				addImg.setVisibility(View.VISIBLE);
				mDefText.setVisibility(View.VISIBLE);
				mDefTimeTv.setText(defWorkTime);
				if(noWorkTime != null){
					delWorkTime(noWorkTime, true);
				}
				break;
			// The view switches to rest-day mode before the server answers. err reverts it and
			// unchecks the toggle.
			case TOGGLE_OFF:
				addImg.setVisibility(View.INVISIBLE);
				mDefText.setVisibility(View.GONE);
				mDefTimeTv.setText("当天为全天休息");
				mLoading.setVisibility(View.VISIBLE);
				// A day's 0-to-0 slot is what dayWorkTimeLoad reads back as a rest day.
				cs_setworktime.Builder op = cs_setworktime.newBuilder();
				op.setUid(BaseApplication.UID);
				op.setDatetime(mTimestamp);
				op.setStarthours(0);
				op.setEndhours(0);
				byte[] result = op.build().toByteArray();
				HttpUtil.request("https://203.0.113.1:8080/servant", "post", 
						ProtoBufUtil.byteMerger(Request_Code.SETWORKTIME, result), new CallBack() {
					
					@Override
					public void err(ProBuf proBuf) {
						Toast.makeText(PlanWorkTimeNewActivity.this, "服务器连接失败,请检查网络", Toast.LENGTH_SHORT).show();
						// 未设置全休:恢复为工作日
						mToggleBtn.setChecked(false);
						addImg.setVisibility(View.VISIBLE);
						mDefText.setVisibility(View.VISIBLE);
						mDefTimeTv.setText(defWorkTime);
						mLoading.setVisibility(View.GONE);
					}
					
					@Override
					public void callback(ProBuf proBuf) {
						if(proBuf.getObj() instanceof sc_code){
							sc_code acode = (sc_code) proBuf.getObj();
							if(acode.getReturncode().getReturncode() == ReturnCode.SUCESS){
								Toast.makeText(mContext, "请技师注意,现已设置为全休，将不能收到订单。", Toast.LENGTH_SHORT).show();
								// Gives TOGGLE_ON a marker to delete. Its hours are not sent,
								// because that path passes isZero.
								noWorkTime = sc_setime.getDefaultInstance();
								mLoading.setVisibility(View.GONE);
								mSwipeListView.setVisibility(View.GONE);
							}else{
								// A non-success code takes the same revert path as a network
								// error.
								err(proBuf);
							}
						}
					}
				});
				break;
				
			// Rebuilds the adapter from the current mTimeList, after a failed load or a local
			// delete.
			case REFRECH_LISTVIEW:
				mAdapter = new PlanWorkTimeAdapter(mTimeList, mContext);
				mAdapter.setDeleteListener(mListener);
				mSwipeListView.setAdapter(mAdapter);
				break;
			}
		}
	};
	
	/**
	 * Day of the month, 1 to 31, used as index+1 to find the first tappable strip cell.
	 */
	public int getDate(){
		return new Date().getDate();
	}
	
	// 返回
	public void back(View v){
		// Closes the screen.
		finish();
	}
	
	/**
	 * Sends the slot's hours with the DELCURWKTIME code for the selected day, mTimestamp.
	 */
	public void delWorkTime(sc_setime time, boolean isZero){
		mLoading.setVisibility(View.VISIBLE);
		cs_setworktime.Builder op = cs_setworktime.newBuilder();
		op.setUid(BaseApplication.UID);
		op.setDatetime(mTimestamp);
		// With isZero the request always carries 0 to 0, whatever hours time holds; on return code
		// 1 the list reloads, and on a failure it is loaded again as the server has it.
		op.setStarthours(isZero ? 0 : time.getXstart());
		op.setEndhours(isZero ? 0 : time.getXend());
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", 
				ProtoBufUtil.byteMerger(Request_Code.DELCURWKTIME, result), new CallBack() {
			
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("Fuck :" + proBuf.getCode());
				Toast.makeText(PlanWorkTimeNewActivity.this, "设置工作时间出错", Toast.LENGTH_SHORT).show();
				// 按服务器重新加载当天时间
				dayWorkTimeLoad(mTimestamp);
			}
			
			@Override
			public void callback(ProBuf proBuf) {
				
				if(proBuf.getObj() instanceof sc_code){
					sc_code acode = (sc_code) proBuf.getObj();
					if(acode.getReturncode().getReturncode() == ReturnCode.SUCESS){
						mLoading.setVisibility(View.GONE);
						System.out.println("设置工作时间成功！！！");
						// Uses the swipe list's refresh callback, so the day reloads after its
						// 2000 ms delay.
						mSwipeListView.getInerface().onReflash();
					}else{
						err(proBuf);
					}
				}
				
			}
		});
	}
	
	/**
	 * Removes one slot at once and asks the server to delete it. A failed delete reloads the day
	 * from the server.
	 */
	private class DeleteListener implements PlanWorkTimeAdapter.DeleteListener{
		
		@Override
		public void delete(int postion) {
			System.out.println("position:" + postion);
			List<sc_setime> temp = new ArrayList<sc_setime>();
			for(sc_setime time : mTimeList){
				// Matches by reference to the element at postion, which must be a valid index.
				// Example: [8-10, 13-15, 18-20] with postion 1 sends 13-15 and keeps [8-10,
				// 18-20].
				if(time == mTimeList.get(postion)) {
					delWorkTime(time, false);
				} else {
					temp.add(time);
				}
			}
			
			// The list is replaced, not changed in place, before the adapter is rebuilt.
			mTimeList = new ArrayList<sc_setime>();
			mTimeList.addAll(temp);
			System.out.println("删除后的时间:" + mTimeList);
			Message msg = new Message();
			msg.what = REFRECH_LISTVIEW;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onRestart() {
		// Returning to this screen, e.g. after AddWorkTimeActivity closes, reloads the day through
		// the same 2000 ms refresh.
		mSwipeListView.getInerface().onReflash();
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// After one second, smoothly scrolls to the same offset a date tap uses, placing
				// the selected cell fourth from the left.
				mHscView.smoothScrollTo(((int)mCurr-3)*mItemWidth, 0);
			}
		}, 1000);
		super.onResume();
	}	
}
