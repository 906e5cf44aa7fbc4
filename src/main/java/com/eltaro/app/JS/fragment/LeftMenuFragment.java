/*
 * Builds the sliding left menu. It shows the servant's avatar and name from
 * BaseApplication.servantInfo and lists eleven entries, where a row's position picks the activity
 * to start. It also fetches today's bill count for a badge on the row at position 2. A vertical
 * fling on the list slides the exit button in or out: the button's tag records whether it has been
 * slid in, and isAnimating blocks overlapping slides. The exit button sends a logout request
 * carrying the stored location and phone.
 */
package com.eltaro.app.JS.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.AboutActivity;
import com.eltaro.app.JS.activtiy.BillNewActivity;
import com.eltaro.app.JS.activtiy.FeedBackActivity;
import com.eltaro.app.JS.activtiy.GrabOrderActivty;
import com.eltaro.app.JS.activtiy.HelpActivity;
import com.eltaro.app.JS.activtiy.HistoryActivity;
import com.eltaro.app.JS.activtiy.LoginActivity;
import com.eltaro.app.JS.activtiy.MyRewordActivity;
import com.eltaro.app.JS.activtiy.NotifyActivity;
import com.eltaro.app.JS.activtiy.PersonalMainActivity;
import com.eltaro.app.JS.activtiy.PlanDefWorkTimeActivity;
import com.eltaro.app.JS.activtiy.RewordOppActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.LonLat;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.PollingUtils;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.service.AutoAcceptOrderService;
import com.eltaro.app.JS.service.PollingService;
import com.eltaro.app.JS.view.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class LeftMenuFragment extends Fragment {

	private View mView;
	/**
	 * getView appends every row view it returns, including recycled ones, so this list can hold
	 * the same view more than once; onItemClick walks it to hide the indicator on rows other than
	 * the tapped one.
	 */
	private List<View> mList = new ArrayList<>();
	private ListView mListView;
	private ImageView icon;
	private TextView userNameTv;
	
	/**
	 * Stays 0 until the bills response arrives; getView reads it only for position 2.
	 */
	private int bill_count=0;
	BaseAdapter adapter;
	
	String[] menus;
	int[] icons;
	Button exit;
	/**
	 * Created lazily on the first getView for position 2, then reattached to whichever text view
	 * currently shows that row.
	 */
	private BadgeView badgeView;
	/**
	 * Remembers which recycled view last showed position 2, so getView can zero the badge when
	 * that view is reused for another row.
	 */
	private View billView;
	/**
	 * A message with what equal to 1 redraws the badge; any other value is ignored.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
					badgeView.invalidate();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = View.inflate(getActivity(), R.layout.fragment_left_sliding_menu, null);
		mListView = (ListView) mView.findViewById(R.id.lv_left_menu);
		icon=(ImageView) mView.findViewById(R.id.iv_servant_icon);
		// If servantInfo or its info is null, the exception is swallowed and the icon keeps its
		// layout image; a failed download shows icon_user_def instead.
		try {
			Picasso.with(getActivity()).load(BaseApplication.servantInfo.getSrinfo().getAvatar())
			.error(R.drawable.icon_user_def)
			.into(icon);
		} catch (Exception e) {
		}
		userNameTv=(TextView) mView.findViewById(R.id.tv_username);
		try {
			// An empty name leaves the layout's text; a name containing the substring "null" shows
			// the placeholder label instead.
			if(!TextUtils.isEmpty(BaseApplication.servantInfo.getSrinfo().getName())){
				if(!BaseApplication.servantInfo.getSrinfo().getName().contains("null")){
					userNameTv.setText(BaseApplication.servantInfo.getSrinfo()
							.getName());
				}else{
					userNameTv.setText("你还未设置");
				}
			}
		} catch (Exception e) {
		}
		
		int w=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int h=getActivity().getWindowManager().getDefaultDisplay().getHeight(); 
		for(int i=0;i<10;i++){
			View v=View.inflate(getActivity(), R.layout.item_left_menu_lv, null);
		}
		// Index order must match the cases in onItemClick, since the row position is used both to
		// look up the label and to choose the activity.
		menus=new String[]{"历史订单","默认工作时间","账单","帮助","推荐有奖","我的奖励","通知","设置","关于","反馈","抢单"};
		// Runs parallel to menus, and both arrays need eleven entries because getView indexes both
		// by position; the last entry reuses the history icon.
		icons=new int[]{R.drawable.icon_orderhistory,R.drawable.icon_time,R.drawable.icon_bill,R.drawable.icon_help,
				R.drawable.icon_share,R.drawable.icon_reward,R.drawable.icon_notice,R.drawable.icon_setup,
				R.drawable.icon_about,R.drawable.icon_feedback,R.drawable.icon_orderhistory};
		// The adapter must exist before getBillsCount, because its response callback calls
		// adapter.notifyDataSetChanged.
		setAdapter();
		getBillsCount();
		
		exit=(Button) mView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		// Only onFling acts; the other callbacks return false so taps and scrolls still reach the
		// ListView.
		gestureDetector=new GestureDetector(new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// isAnimating is true while a slide animation runs. Flings during that time are
				// consumed but ignored, so a second animation cannot start on top of the first.
				if(!isAnimating){
					// Positive when the finger moved up; for example, a fling from y 500 to y 420
					// gives 80, which is above 40, so the button slides in.
					int offset_y=(int)(e1.getY()-e2.getY());
					if(offset_y>40){
						Object tag=exit.getTag();
						// A null tag means the button is not slid in; the tag is set before the
						// animation starts, so a repeated upward fling does nothing.
						if(tag==null){
							exit.setTag(R.id.exit);
							isAnimating=true;
							// The button starts drawn 400 pixels below its place and rises into it
							// over 600 ms.
							TranslateAnimation translateAnimation=new TranslateAnimation(0, 0,400, 0);
							translateAnimation.setDuration(600);
							translateAnimation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimating=false;	
								}
							});
							exit.setVisibility(View.VISIBLE);
							exit.startAnimation(translateAnimation);
						}
						
						// Returning true makes onTouch report the event as consumed, whether or
						// not an animation started.
						return true;
					}else if(offset_y<-40){
						Object tag=exit.getTag();
						if(tag!=null){
							exit.setTag(null);
							isAnimating=true;
							// Slides from its place to 400 pixels down; the animation only moves
							// the drawing, so onAnimationEnd hides the button afterwards.
							TranslateAnimation translateAnimation=new TranslateAnimation(0, 0,0, 400);
							translateAnimation.setDuration(600);
							translateAnimation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimating=false;	
									exit.setVisibility(View.INVISIBLE);
								}
							});
							// Made visible first so the outgoing slide is drawn.
							exit.setVisibility(View.VISIBLE);
							exit.startAnimation(translateAnimation);
						}
						
						
						return true;
					}else{
						// Movements within 40 pixels either way are not treated as menu flings and
						// pass through unconsumed.
						isAnimating=false;
						return false;
					}
				}
				
				// Reached only while a slide is running.
				return true;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the list goes through the detector before the ListView handles
				// it.
				return gestureDetector.onTouchEvent(event);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.findViewById(R.id.view_inds).setVisibility(View.VISIBLE);
				System.out.println("哈哈哈"+mList.get(position));
				// 其他的HIDE
				for (int i = 0; i < mList.size(); i++) {
					if(mList.get(i) != view){
						mList.get(i).findViewById(R.id.view_inds).setVisibility(View.INVISIBLE);
					}
				}
				Intent intent = null;
				// Positions outside 0 to 10 leave intent null, so nothing is started.
				switch (position) {
				case 0: // 历史订单
					intent = new Intent(getActivity(), HistoryActivity.class);
					break;
				case 1: // 默认工作时间
					intent = new Intent(getActivity(), PlanDefWorkTimeActivity.class);
					break;
				case 2: // 账单
					intent = new Intent(getActivity(), BillNewActivity.class);
					break;
				case 3: // 帮助
					intent = new Intent(getActivity(), HelpActivity.class);
					break;
				case 4: // 推荐有奖
					intent = new Intent(getActivity(), RewordOppActivity.class);
					break;
				case 5: // 我的奖励
					intent = new Intent(getActivity(), MyRewordActivity.class);
					break;
				case 6: // 通知
					intent = new Intent(getActivity(), NotifyActivity.class);
					break;
				case 7: // 设置
					intent = new Intent(getActivity(), PersonalMainActivity.class);
					break;
				case 8: // 关于
					intent = new Intent(getActivity(), AboutActivity.class);
					break;
				case 9: // 反馈
					intent = new Intent(getActivity(), FeedBackActivity.class);
					break;
				case 10: // 抢单
					intent = new Intent(getActivity(), GrabOrderActivty.class);
					break;
				default:
					break;
				}
				if(intent != null)
					startActivity(intent);
			}
		});
		return mView;
		
	}
	
	/**
	 * Set true when either slide starts and false when it ends, or when a fling is too short.
	 */
	boolean isAnimating;
	GestureDetector gestureDetector;
	/**
	 * The adapter reads menus and icons on each call, so both must be assigned before this runs.
	 */
	public void setAdapter(){
		adapter=new BaseAdapter() {
			
			@Override
			public int getCount() {
				return menus.length;
			}
			
			@Override
			public Object getItem(int position) {
				return menus[position];
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Standard holder pattern: a new view caches its child views in its tag, and a
				// recycled view reuses them.
				if(convertView==null){
					holder=new ViewHolder();
					convertView=View.inflate(getActivity(), R.layout.item_left_menu_lv, null);
					// The row layout must use the platform text1 and icon ids, or these lookups
					// return null.
					holder.tv=(TextView) convertView.findViewById(android.R.id.text1);
					holder.icon=(ImageView) convertView.findViewById(android.R.id.icon);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				holder.icon.setImageResource(icons[position]);
				holder.tv.setText(menus[position]);
				// 账单 row: badge with today's bills (6119); a recycled row loses it.
				if(position==2){
					billView=convertView;
					if(badgeView==null){
						badgeView=new BadgeView(getActivity());
					}
					badgeView.setTargetView(holder.tv);
					badgeView.setBadgeCount(bill_count);
				}else if(convertView==billView){
					badgeView.setBadgeCount(0);
				}
				mList.add(convertView);
				return convertView;
			}
		}; 
		
		mListView.setAdapter(adapter);
	}
	
	class ViewHolder{
		ImageView icon;
		TextView tv;
	}

	
	/**
	 * Asks the server for the bills of user BaseApplication.UID, dated by
	 * ServentUtil.getTimesmorning(); the badge shows how many entries the returned list has.
	 */
	public void getBillsCount(){
		// The network request runs off the main thread. The callback redraws the menu with the count.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Op.cs_getbills.Builder op = Op.cs_getbills.newBuilder();
				op.setUid(BaseApplication.UID);
				op.setDatetime(ServentUtil.getTimesmorning());
				byte[] result = op.build().toByteArray();
			
				// The body is the GETUIDBILLS request code merged in front of the serialized
				// protobuf message.
				HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETUIDBILLS, result),new HttpUtil.CallBack() {
					@Override
					public void err(ProBuf proBuf) {
					}
					
					@Override
					public void callback(ProBuf proBuf) {
						// Responses of any other message type are ignored.
						if(proBuf.getObj() instanceof Op.sc_bills){
							Op.sc_bills obj=((Op.sc_bills) proBuf.getObj());
							bill_count = obj.getListCount();
							adapter.notifyDataSetChanged();
						}
					}
				});
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onResume() {
		System.out.println("可以刷新的方法");
		super.onResume();
	}
	
	/**
	 * Builds a logout request from BaseApplication.lonlat and the servant's phone; when
	 * servantInfo has no phone, the phone stored through UserDao is used instead.
	 */
	public void logout(){
		Op.cs_rq_logout.Builder op=Op.cs_rq_logout.newBuilder();
		Data.logout_info.Builder data=Data.logout_info.newBuilder();
		Data.location_info.Builder location=Data.location_info.newBuilder();
		LonLat lonLat=BaseApplication.lonlat;
		// Protobuf builder setters reject null, so a missing city or address is sent as an empty
		// string.
		if(lonLat.city!=null){
			location.setCity(lonLat.city);
		}else{
			location.setCity("");
		}
		if(lonLat.address!=null){
			location.setArea(lonLat.address);
		}else{
			location.setArea("");
		}
		location.setEAngle(lonLat.Longi);
		location.setNAngle(lonLat.Lati);
		data.setLocation(location);
		if(!TextUtils.isEmpty(BaseApplication.servantInfo.getSrinfo().getPhone())){
			data.setPhone(BaseApplication.servantInfo.getSrinfo().getPhone());
		}else{
			data.setPhone(new UserDao(getActivity()).find().phone);
		}
		
		op.setPbdata(data);
		byte[] result=op.build().toByteArray();
		System.out.println(op);
		// The LOGOUT request code is merged in front of the message bytes, the same framing
		// getBillsCount uses.
		HttpUtil.request("https://203.0.113.1:8080/reg", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.LOGOUT, result), new HttpUtil.CallBack() {
			
			@Override
			public void callback(ProBuf probuf) {
				if(probuf.getObj() instanceof Op.sc_code){
					Op.sc_code op=(Op.sc_code) probuf.getObj();
					int code=op.getReturncode().getReturncode();
					// Only return code 1 ends the session. The token and the stored servant are
					// cleared, polling, auto-accept and the location timer stop, and the host
					// activity finishes, so Back does not return to this menu. Any other code
					// leaves the user logged in.
					if(code==ReturnCode.SUCESS){
						BaseApplication.TOKEN="";
						new UserDao(getActivity()).delete();
						PollingUtils.stopPollingService(getActivity(), PollingService.class, "com.eltaroJs.service.PollingService");
						PollingUtils.stopPollingService(getActivity(), AutoAcceptOrderService.class, AutoAcceptOrderService.ACTION);
						BaseApplication.stopTimer();
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
					System.out.println("0000000000"+code);
				}
			}
			
			@Override
			public void err(ProBuf proBuf) {
				// On failure a toast is shown and the session is left untouched.
				Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
