/*
 * Shows the orders for one chosen day, with a horizontal strip of day buttons that covers the
 * current month and the next. onCreate picks the starting day: either the "orderTime" intent extra
 * (seconds) or ServentUtil.getTimesmorning(). It then loads that day and builds the strip.
 * ordersLoad sends a protobuf request from an AsyncTask and keeps only state-5 orders for the
 * SwipeAdapter list. It also records every returned order in OrderDao, and the strip queries
 * OrderDao to mark days. mCurr (zero-based strip index) and mDate (day timestamp in seconds) are
 * shared by the click handler, pull-to-refresh and onResume.
 */
package com.eltaro.app.JS.activtiy;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.SwipeAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 按日期查看订单
 */
public class DiyOrderActivity extends FragmentActivity {

	/**
	 * Page shown in mLoading when a request fails, using an image from the app assets.
	 */
	private static final String ERROR_HTML="<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center style='margin-top:100px' width='104px' height='104px' src='file:///android_asset/error_720.gif'/><div align=center><font color='#757982'>网络出现异常！</font></div></div></body></html>";
	/**
	 * Page shown in mLoading while a request is running; the refresh path skips it.
	 */
	private static final String LOAD_HTML="<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center  style='margin-top:100px' width='104px' height='104px' src='file:///android_asset/load_720.gif'/><div align=center><font color='#757982'>正在努力加载中...</font></div></div></body></html>";

	private Context mContext;
	
	private WebView mLoading;//请求服务加载页
	private View noOrders;
	//控件
	private SwipeListView mListView;
	private HorizontalScrollView mHscView;
	private TextView mDateTv;
	//数据
	private long mCurr,mDate;
	/**
	 * Width of one day button, set in onCreate so that seven buttons fill the screen width.
	 */
	private int mItemWidth;
	private List<TextView> mTvList = new ArrayList<>();
	/**
	 * Day count for the current month, computed from the zero-based month that Date.getMonth()
	 * returns; the strip appends the next month's day count to it.
	 */
	private int mDateCount = ServentUtil.getDayOfMonth(new Date().getMonth());//日历控件日期长度
	/**
	 * Replaced by a new list on each successful response, then handed to the adapter.
	 */
	private List<Op.sc_order_user> mOrderUserList = new ArrayList<>();//要展示的数据
	//适配器
	private SwipeAdapter mSwipeAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diy_order);
		mContext = this;
		
		//默认加载时间
		mDate = ServentUtil.getTimesmorning();
		
		mLoading = (WebView) findViewById(R.id.web_loading);
		noOrders = findViewById(R.id.view_noOrder ); // 空视图
		
		mItemWidth  = getWindowManager().getDefaultDisplay().getWidth()/7;
		mHscView = (HorizontalScrollView) findViewById(R.id.hscrollview);
		mDateTv = (TextView) findViewById(R.id.tv_date);
		mListView = (SwipeListView) findViewById(R.id.swipe_list_view);
		
		
		//======================获取传过来的数据并请求加载数据=========================
		//跳转过来的下级需要刷新页面获取数据
		mCurr = getIntent().getLongExtra("orderTime", 0);	
		// The extra is a timestamp in seconds; 0 means none was passed.
		if(mCurr != 0){//接收页面跳转传过来的时间
			ordersLoad(mCurr,true);//加载数据
			mDate = mCurr;//修改默认加载时间
			mDateTv.setText(ServentUtil.getDateString(mCurr));
			// Turns the seconds timestamp into a strip index: multiply by 1000 for Date, then
			// subtract one from the day of month. For example, the 15th gives index 14.
			mCurr = new Date(mCurr*1000).getDate() - 1;
		}else{//默认页面
			ordersLoad(mDate,true);//加载数据
			mDateTv.setText(ServentUtil.getDateString(mDate));
			// Today is the default selection; on the 1st this is index 0.
			mCurr = getDate() - 1 ;
		}
		
		//加载顶部日历控件
		initTopHsc();
		
		// Pull-to-refresh reloads mDate 500 ms later without the loading page. reflashComplete
		// runs as soon as the asynchronous load starts, not when its response arrives.
		mListView.setInterface(new SwipeListView.IReflashListener() {
			
			@Override
			public void onReflash() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						//调用加载数据的方法
						ordersLoad(mDate,false);
						mListView.reflashComplete();
					}
				}, 500);
				
			}
		});
	}

	
	/**
	 * 设置顶部日期选择控件
	 */
	public void initTopHsc(){
		LinearLayout dateTvLayout = (LinearLayout) findViewById(R.id.date_selects);//日历控件
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,LinearLayout.LayoutParams.MATCH_PARENT);//每个textview占七分之一屏幕

		// One button per day: the current month's length plus the next month's, e.g. 31 + 30 = 61.
		// Each step adds 86400 seconds to time.
		OrderDao oDao = new OrderDao(this);
		long time = ServentUtil.getTimestampByDate(1);
		//日历时间点击 控件长度
		int days = mDateCount + ServentUtil.getDayOfMonth(new Date().getMonth()+1);
		//加载当前月和后一个月的日期控件
		for (int i = 0; i < days; i++) {
			TextView dateView = (TextView) View.inflate(this,R.layout.view_date, null);
			dateView.setFocusable(false);
			// Days before today never get the "has orders" marker. The 5 passed to the DAO matches
			// the state-5 filter in ordersLoad.
			if (oDao.isExistsByDate((int) ServentUtil.getTimestampByDate(i+1),5) && i >= getDate()-1) {
				dateView.setBackgroundResource(R.drawable.com_btn_date_rompt);
				dateView.setTextColor(0xffffffff);
			}
			// Applied after the marker, so the selected day's look wins when both apply.
			if (i == mCurr){//加载完默认显示
				dateView.setBackgroundResource(R.drawable.com_box_date_sel);
				dateView.setTextColor(0xffffffff);
			}
			
			// The listener reads this map back to get the index and day timestamp without
			// recomputing them.
			Map<String, Long> map =new HashMap<String, Long>();
			map.put("index", (long) i);
			map.put("timestamp", time);
			dateView.setTag(map);
			
			dateView.setText(new Date(time*1000).getDate()+"");
			
			time = time+86400;
			// Only today and later days are clickable; earlier ones stay greyed out.
			if(i >= getDate() - 1){
				dateView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//设置之前点击的置为默认
						TextView lastTv = mTvList.get((int) mCurr);
						// Resets the previously selected button before mCurr moves to the new one.
						lastTv.setFocusable(false);
						lastTv.setBackground(getResources().getDrawable(R.drawable.selector_date));
						
						Map<String, Long> map = (Map<String, Long>) dateView.getTag();
						
						// The scroll below puts the chosen day about fourth from the left. For
						// example, index 10 with a 154 px item scrolls to (10-3)*154 = 1078.
						mCurr = map.get("index");
						//自适应
						mHscView.scrollTo((int)((mCurr-3)*mItemWidth),0);
						mDateTv.setText(ServentUtil.getDateString(map.get("timestamp")));
						mDate = map.get("timestamp");
						System.out.println("diy_order_mDate:"+mDate);
						
						//调用加载数据的方法
						ordersLoad(mDate,true);
						
						//设置其余的
						int length = mTvList.size();
						// Repaints every selectable day, running one DAO query per day on each
						// click. Only days after the selection become focusable.
						for (int i = getDate()-1; i < length; i++) {
							mTvList.get(i).setTextColor(Color.parseColor("#9FA2A4"));
							if(oDao.isExistsByDate((int) ServentUtil.getTimestampByDate(i+1),5)){
								mTvList.get(i).setBackgroundResource(R.drawable.com_btn_date_rompt);
								mTvList.get(i).setTextColor(0xffffffff);
							}
							if(i == mCurr){
								mTvList.get((int) mCurr).setBackgroundResource(R.drawable.com_box_date_sel);
								mTvList.get((int) mCurr).setTextColor(0xffffffff);
							}else if(i<mCurr){
								mTvList.get(i).setFocusable(false);
							}else{
								mTvList.get(i).setFocusable(true);
							}
						}
						
					}
				});
			}else{
				dateView.setClickable(false);
				dateView.setTextColor(Color.parseColor("#559FA2A4"));
			}
			dateTvLayout.addView(dateView, params);
			mTvList.add(dateView);
		}
		
	}

	/**
	 * Day of month (1 to 31) from the device clock, used as the boundary between past and
	 * selectable days.
	 */
	public int getDate() {
		return new Date().getDate();
	}

	public void back(View v){
		finish();
	}

	/**
	 * 
	 * @param date 时间戳
	 */
	public void ordersLoad(long date,boolean isShow){
		// Hides the empty view first, so a previous "no orders" state does not linger during the
		// new load.
		noOrders.setVisibility(View.GONE);
		if(isShow){//是否显示加载动画
			mLoading.loadDataWithBaseURL(null,LOAD_HTML, "text/html","UTF-8",null);
			mLoading.setVisibility(View.VISIBLE);
		}
		
		// The network call runs off the UI thread. The request carries the user id and the chosen
		// day's timestamp.
		new AsyncTask<Long, Void, Void>(){
			@Override
			protected Void doInBackground(Long... arg0) {
				//获取待订单
				Op.cs_action_get.Builder op = Op.cs_action_get
						.newBuilder();
				op.setId(BaseApplication.UID);
				op.setWorktime(arg0[0]); // 查询时间戳
				byte[] result = op.build().toByteArray();
				String url = "https://203.0.113.10:8080/servant";
				HttpUtil.request(url, "post",ProtoBufUtil.byteMerger(Request_Code.GETTIMEORDERS, result), new HttpUtil.CallBack() {

					@Override
					public void err(ProBuf proBuf) {
						
						// 获取订单失败
						mSwipeAdapter = new SwipeAdapter(DiyOrderActivity.this, mOrderUserList,mListView);
						mSwipeAdapter.notifyDataSetChanged();//刷新
						mListView.setAdapter(mSwipeAdapter);
						mLoading.loadDataWithBaseURL(null,ERROR_HTML, "text/html","UTF-8",null);
					}

					@Override
					public void callback(ProBuf proBuf) {
						// 返回result,获取订单列表
						if(proBuf.getObj() instanceof Op.sc_order_userlist){
							Op.sc_order_userlist op = (Op.sc_order_userlist) proBuf.getObj();
								
							// Only state-5 orders with a non-zero id are displayed. Every order
							// not yet stored is added to OrderDao, whatever its state, which feeds
							// the strip markers.
							mOrderUserList = new ArrayList<Op.sc_order_user>();
							List<Op.sc_order_user> ouList = new ArrayList<>();
							ouList.addAll(op.getListsList());
							//更新订单状态
							OrderDao dao = new OrderDao(mContext);
							for(Op.sc_order_user ou :ouList){
								Data.orders_info odif = ou.getOdif();
								if(odif.getState() == 5&&odif.getId()!=0){
									mOrderUserList.add(ou);
								}
								if(!dao.isExists(odif.getId()))
									dao.add(odif.getId(),(int)odif.getOrderdate(), odif.getState(),odif.getFid());
							}
							// An empty filtered result shows the empty view; either way the
							// loading page is hidden.
							if(mOrderUserList.size() == 0){
								noOrders.setVisibility(View.VISIBLE);//设置空视图
								mLoading.setVisibility(View.GONE);
							}else{
								noOrders.setVisibility(View.GONE);
								mLoading.setVisibility(View.GONE);
							}
							System.out.println("mOrderUserList:"+mOrderUserList);
							
						// The first response creates the adapter; later ones pass the new list
						// through onDateChange.
						if(mSwipeAdapter==null){
							mSwipeAdapter = new SwipeAdapter(DiyOrderActivity.this, mOrderUserList,mListView);
							mListView.setAdapter(mSwipeAdapter);
						}else{
							mSwipeAdapter.onDateChange(mOrderUserList);
						}
						
						}else{
							// Any other response only logs its code, so the loading page stays
							// visible.
							System.out.println(proBuf.getCode());
						}
						

					}
				});
				return null;
			}
		}.execute(date);
		
	}


	
	@Override
	protected void onResume() {
		//控件自适应
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// Uses the same offset formula as a click, so the selected day is scrolled into
				// view on every resume.
				mHscView.smoothScrollTo(((int)mCurr-3)*mItemWidth, 0);
			}
		}, 500);
		super.onResume();
	}

	
}
