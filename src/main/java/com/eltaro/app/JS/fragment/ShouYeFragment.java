package com.eltaro.app.JS.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.activtiy.OrderMessageActivity;
import com.eltaro.app.JS.activtiy.PlanWorkTimeNewActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.DateViewPager;
import com.eltaro.app.JS.view.PieOrderView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class ShouYeFragment extends Fragment {

	private View mView;
	private HorizontalScrollView mHscView;
	private int mItemWidth;
	private Thread mThread;
	private TextView dateTv;
	private List<TextView> mTvList = new ArrayList<TextView>();
	private long mCurr = 0;
	private int mDateCount = ServentUtil.getDayOfMonth(new Date().getMonth());
	private long mTimeStamp = ServentUtil.getTimesmorning();
	private long date = ServentUtil.getTimesmorning();
	private PieOrderView mPieView;
	private Thread mPieThread;
	private ProgressBar mLoading;
	public static final int ORDER_TIME_REFRECH=0x101;
	public static final int CHECK = 0x001;
	private Timer timer;
	private ImageView msgDots;
	private ImageView diyOrderDots;
	public static int seenMsgCount = 0;
	public static int seenOrderCount = 0;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == CHECK) {
                if (BaseApplication.msgSize_order > seenOrderCount) {
                	System.out.println("有新消息");
                    diyOrderDots.setVisibility(View.VISIBLE);
                }
                if (BaseApplication.msgSize_msg > seenMsgCount) {
                    msgDots.setVisibility(View.VISIBLE);
                }
            }
			if(msg.what==ORDER_TIME_REFRECH){
				if (mPieView != null) {
					mPieView.invalidate();
					mLoading.setVisibility(View.INVISIBLE);
				}
			}
			for (TextView tv : mTvList) {
				Map<String, Long> map = (Map<String, Long>) tv.getTag();
				long time = map.get("timestamp");
				long index = map.get("index");
				if (time >= ServentUtil.getTimesmorning() && index != mCurr) {
					OrderDao dao = new OrderDao(BaseApplication.app);
					if (dao.isExistsByDate((int)time, 6)) {
						tv.setBackgroundResource(R.drawable.com_btn_date_rompt);
						tv.setTextColor(0xffffffff);
					}
					
				}
			}
			
			
		};
	};
	private CircleImageView mIcon;
	private DateViewPager mViewPager;
	// 这是用来接收消息的回调方法
	public void onEventMainThread(FirstEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getMsg();
		Log.d("ShouYeFragment", msg);
		msgDots.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(getActivity(), R.layout.fragment_shouye, null);
		dateTv = (TextView) mView.findViewById(R.id.tv_date);
		mLoading = (ProgressBar) mView.findViewById(R.id.pb_time_loading);
		initOrderPie();
		System.out.println(date);
		
		mHscView = (HorizontalScrollView) mView.findViewById(R.id.hscrollview);
		initHsc(mViewPager);

		EventBus.getDefault().register(this);
		 msgDots = (ImageView) mView.findViewById(R.id.iv_feedback_message_dot);
		 TextView msgTv = (TextView) mView.findViewById(R.id.textView1);
		 msgTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ShouYeFragment.this.getActivity(), OrderMessageActivity.class);
		            startActivity(intent);
		            if (msgDots.getVisibility() == View.VISIBLE) {
		                seenMsgCount = BaseApplication.msgSize_msg;
		                msgDots.setVisibility(View.INVISIBLE);
		            }
			}
		});
		 diyOrderDots = (ImageView) mView.findViewById(R.id.iv_diy_order_dot);
		 TextView diyTv = (TextView) mView.findViewById(R.id.textView2);
		 diyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ShouYeFragment.this.getActivity(), DiyOrderActivity.class);
				OrderDao dao = new OrderDao(ShouYeFragment.this.getActivity());
	   		 	intent.putExtra("orderTime", dao.getFirstDate((int) ServentUtil.getTimesmorning(), 5));
	            startActivity(intent);
	            if (diyOrderDots.getVisibility() == View.VISIBLE) {
	            	seenOrderCount = BaseApplication.msgSize_order;
	            	diyOrderDots.setVisibility(View.INVISIBLE);
	            }
			}
		});
		 timer = new Timer(true);
		TimerTask task = new TimerTask() {
            public void run() {
                Message msg = new Message();
				msg.what = CHECK;
				Message copy = mHandler.obtainMessage(msg.what, msg.obj);
				if (copy != null) {
					copy = new android.os.Message();
					copy.what = msg.what;
					copy.obj = msg.obj;
					msg = copy;
				}
				mHandler.sendMessage(msg);
            }
        };
        timer.schedule(task, 2000, 5000); 
		return mView;
	}
	/**
	 * 绘制当前日期订单
	 */
	private void initOrderPie() {
		mPieView = (PieOrderView) mView.findViewById(R.id.pie_view);
		mIcon = (CircleImageView) mView.findViewById(R.id.iv_user_icon_order_detail);
		mPieView.height = mIcon.getBitmapHeight();
		mPieView.width = mIcon.getBitmapWidth();
		mPieView.setOnWorkTimeListener(new PieOrderView.onWorkTimeListener() {
			
			@Override
			public void onWorkTime(int startTime, int endTime, long oid) {
				ArrayList<String> times = new ArrayList<String>();
				for (Map<String, Object> map : mPieView.mList) {
					times.add(map.get("startTime") + "");
					times.add(map.get("endTime") + "");
					times.add(map.get("oid") + "");
				}
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putStringArrayListExtra("times", times);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("oid", oid);
				mPieView.sAngle = startTime*15;
				mPieView.eAngle = endTime*15;
				Message msg = new Message();
				msg.what = ORDER_TIME_REFRECH;
				mHandler.sendMessage(msg);
				intent.putExtra("sAngle", startTime*15.0F);
				intent.putExtra("eAngle", endTime*15.0F);
				startActivity(intent);
			}
		});
		mIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PlanWorkTimeNewActivity.class);
				intent.putExtra("mTimeStamp", mTimeStamp);
				startActivity(intent);
			}
		});
		
		currentOrderLoad(mTimeStamp);
	}
	
	private void initHsc(DateViewPager viewPager) {
		mItemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth () / 7;
		LinearLayout dateTvLayout = (LinearLayout) mView.findViewById(R.id.date_selects);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,  ViewGroup.LayoutParams.MATCH_PARENT);
		mCurr = getDate() - 1;
		OrderDao oDao = new OrderDao(BaseApplication.app);
		long time=ServentUtil.getTimestampByDate(1);
		int days = mDateCount + ServentUtil.getDayOfMonth(new Date().getMonth() + 1);
		for (int i = 0; i <= days ; i++) {
			
			final TextView dateView =(TextView) View.inflate(getActivity(), R.layout.view_date, null);
			dateView.setFocusable(false);
			int date =  (int) ServentUtil.getTimestampByDate(i + 1)+1;
			
			if (oDao.isExistsByDate(date, 6) ||
				oDao.isExistsByDate(date, 15) ||
				oDao.isExistsByDate(date, 11)	
					
					) {
				dateView.setBackgroundResource(R.drawable.com_btn_date_rompt);
				dateView.setTextColor(0xffffffff);
			}
			if (i == getDate() - 1) {
				BaseApplication.DATE = getDate();
				dateView.setBackground(getResources().getDrawable(R.drawable.com_box_date_sel));
				dateView.setTextColor(0xffffffff);
				dateTv.setText(getDay(i+1));
			}
			Map<String, Long> map = new HashMap<String, Long>();
			map.put("index", (long)i);
			map.put("timestamp", time);
			dateView.setTag(map);
			dateView.setText(new Date(time*1000).getDate()+"");

			time +=  86400;
			if (i >= mCurr) {
				dateView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView lastTv = mTvList.get((int)mCurr);
						lastTv.setFocusable(false);
						lastTv.setBackground(getResources().getDrawable(R.drawable.selector_date));
						lastTv.setTextColor(Color.parseColor("#9FA2A4"));
						@SuppressWarnings("unchecked")
						Map<String, Long> map = (Map<String, Long>)dateView.getTag();
						mCurr = map.get("index");
						mHscView.scrollTo((int)(mCurr - 3) * mItemWidth, 0);
						int length = mTvList.size();
						for (int j = getDate()-1; j < length; j++) {
							mTvList.get(j).setTextColor(Color.parseColor("#9FA2A4"));
							
							if (oDao.isExistsByDate( (int) ServentUtil.getTimestampByDate(j + 1), 6)||	
									oDao.isExistsByDate( (int) ServentUtil.getTimestampByDate(j + 1), 15)	||	
									oDao.isExistsByDate( (int) ServentUtil.getTimestampByDate(j + 1), 11))	{
								mTvList.get(j).setBackgroundResource(R.drawable.com_btn_date_rompt);
								mTvList.get(j).setTextColor(0xffffffff);
							}
							
							 if (j == mCurr) {
								mTvList.get((int)mCurr).setBackgroundResource(R.drawable.com_box_date_sel);
								mTvList.get((int)mCurr).setTextColor(0xffffffff);
							} else if (j < mCurr){
								
								mTvList.get(j).setFocusable(false);
							}else {
							    	mTvList.get(j).setFocusable(true);
							}
						}
						dateTv.setText(ServentUtil.getDateString(map.get("timestamp")));
						mTimeStamp = map.get("timestamp");
						currentOrderLoad(mTimeStamp);
					}
				});
			}else {
				dateView.setFocusable(false);
				dateView.setClickable(false);
				dateView.setTextColor(Color.parseColor("#559FA2A4"));
			}
			dateTvLayout.addView(dateView, params);
			mTvList.add(dateView);
		}
	}
	
	public static int getDate(){
		return (new Date()).getDate();
	}
	
	
	private String dateStr;
	public String getDay(int date) {
	    Date d = new Date();
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    String str =  "";
	    if (date == 0) {
	    	str = df.format(d);
	    }else {
	    	SimpleDateFormat s1 = new SimpleDateFormat("yyyy");
			String year = s1.format(d);
			s1 = new SimpleDateFormat("MM");
			String month = s1.format(d);
			String dates = "";
			if (date < 10) {
				dates = "0" + date;
			} else {
				dates = date + "";
			}
			try {
				dateStr = year+"-"+month+"-"+dates;
				System.out.println("dateStr："+dateStr);
				d =  df.parse(year+"-"+month+"-"+dates);
				 str = df.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    String dayStr = "";
	    switch (d.getDay()) {
		case 0:
			dayStr = "周日";
			break;
		case 1:
			dayStr = "周一";
			break;
		case 2:
			dayStr = "周二";
			break;
		case 3:
			dayStr = "周三";
			break;
		case 4:
			dayStr = "周四";
			break;
		case 5:
			dayStr = "周五";
			break;
		case 6:
			dayStr = "周六";
			break;

		default:
			break;
		}
	    return  str+"-"+dayStr;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	@Override
	public void onResume() {
		initOrderPie();
		
		android.os.Message checkMsg = new android.os.Message();
		checkMsg.what = CHECK;
		mHandler.sendMessage(checkMsg);
		new android.os.Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHscView.smoothScrollTo(((int) mCurr - 3) * mItemWidth, 0);
			}
		}, 1000);
		super.onResume();
	}
	
	public void currentOrderLoad(long timestamp) {
		mLoading.setVisibility(View.VISIBLE);
		System.out.println("params[0]:" + timestamp + "   UID:" + BaseApplication.UID);
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(timestamp);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETTIMEORDERS, result),
				new HttpUtil.CallBack() {

					@Override
					public void err(ProBuf proBuf) {

					}

					@Override
					public void callback(ProBuf proBuf) {
						if (proBuf.getObj() instanceof Op.sc_order_userlist) {
							Op.sc_order_userlist op = (Op.sc_order_userlist) proBuf.getObj();
							List<Op.sc_order_user> ouList = new ArrayList<Op.sc_order_user>();
							mPieView.eAngle = 0;
				            mPieView.sAngle = 0;
				            mPieView.mcurrStartTime = 0;
						    mPieView.mcurrEndTime = 0;
				            mPieView.mList = new ArrayList();
				            OrderDao dao = new OrderDao(BaseApplication.app);
							for (Op.sc_order_user ou : op.getListsList()) {
								Data.orders_info odif = ou.getOdif();
								int order_state = odif.getState();
								if( order_state==6||
									order_state==11||
									order_state==18||
									order_state==15||
									order_state==19){
									if (!dao.isExists(odif.getId())) {
										dao.add(odif.getId(), (int)odif.getOrderdate(),odif.getState(), odif.getFid());
									}
									dao.updateType(ou.getOdif().getId(), order_state);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("startTime", odif.getShours());
									map.put("endTime", odif.getDuration());
									map.put("oid", odif.getId());
						        	mPieView.mList.add(map);
									ouList.add(ou);
								}
							}
							System.out.println("获取" + ServentUtil.getDateString(timestamp) + "订单时间表:" + mPieView.mList.size());
								Message message = new Message();
			   					message.what = ORDER_TIME_REFRECH;
			   					mHandler.sendMessage(message);
						}
					}
				});
	}

	@Override
	public void onStop() {
		if (mThread != null) {
            mThread.interrupt();
		}
		if (mPieThread != null) {
			mPieThread.interrupt();
		}
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
	     }
		super.onDestroy();
	}
	
}
