/*
 * Runs a per-order chat screen: onCreate loads stored messages for the order id from UserDao into
 * mData, shows them through ChatAdapter and starts getInfo, which fetches the order and swaps the
 * WebView loading page for the content. sendMeg posts a message to the server and, on a success
 * code, stores it locally and reloads the list through updateView, which EventBus FirstEvent
 * deliveries also call. The order details fetched by getInfo feed the map directions link in baidu
 * and the two numbers offered by the call_phone dialog. onEventMainThread only receives events
 * between the register call in onCreate and the unregister call in onDestroy.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.DialogLoading;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class CommunicationActivity extends Activity {
	/**
	 * Both pages are loaded into the loading WebView: ERROR_HTML when a request fails, LOAD_HTML
	 * while the order is still being fetched.
	 */
	private static final String ERROR_HTML = "<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center width='104px' height='104px' src='file:///android_asset/error_720.gif'/><div align=center><font color='#757982'>网络出现异常！</font></div></div></body></html>";
	private static final String LOAD_HTML = "<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center width='104px' height='104px' src='file:///android_asset/load_720.gif'/><div align=center><font color='#757982'>正在努力加载中...</font></div></div></body></html>";

	private EditText input_et;
	private ListView mListView;
	/**
	 * Backs every ChatAdapter, which reads this field on each call; it is replaced from UserDao in
	 * onCreate and updateView.
	 */
	private List<ChatMessage> mData;
	private Context context;
	private ChatAdapter adapter;
	private User user;
	/**
	 * Stays null until getInfo succeeds, and baidu does nothing while it is null.
	 */
	private Op.sc_orderinfo orderInfo;
	String senderId;//发送人id	
	private String receiId;//收取人id
	private Long oid;
	private String msgText;
	private View all_lly;
	private WebView loading;
	private DialogLoading dialog;
	private Button sumbit_bt;
	/**
	 * tel_num1 comes from the order's user mobile and tel_num2 from the order's phone, both set in
	 * getInfo.
	 */
	private String tel_num1;
	private String tel_num2;
	private String avatar;
	private TextView phone1;
	private TextView phone2;
	CheckBox ch1 ;
	CheckBox ch2 ;
	RelativeLayout rl1;
	RelativeLayout rl2;
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback_chat);
		this.context = this;
		mListView = (ListView) findViewById(R.id.lv_chat);
		mData = new ArrayList<ChatMessage>();

		mListView = (ListView)findViewById(R.id.lv_chat);
		adapter = new ChatAdapter();
		mListView.setAdapter(adapter);

		Intent intent = getIntent();
		// Oid defaults to 0 and keys both the stored messages and the server requests; Sendid
		// becomes the receiver of sent messages.
		oid = intent.getLongExtra("Oid", 0);
		receiId = intent.getStringExtra("Sendid");
		System.out.println("uid============"+ receiId+"");

		//-----------显示网页加载界面---------------
		all_lly = findViewById(R.id.all_lly);
		// The content stays hidden until getInfo receives an sc_orderinfo reply.
		all_lly.setVisibility(View.INVISIBLE);

		loading = (WebView)findViewById(R.id.loading);
		loading.loadDataWithBaseURL(null, LOAD_HTML, "text/html", "UTF-8", null);
		loading.setVisibility(View.VISIBLE);
		UserDao dao = new UserDao(getApplicationContext());
		// Messages are looked up by the current UID and the order id as a string, the same key
		// sendMeg stores them under.
		mData = dao.findMsgInfo(BaseApplication.UID,oid+"");
		// With more than four messages the list stacks from the bottom so the newest stay visible.
		if(mData.size()>4){
			mListView.setStackFromBottom(true);
		}
		//注册event
		EventBus.getDefault().register(this);

		// A fresh adapter after mData is reassigned makes the list redraw with the loaded rows.
		mListView.setAdapter(new ChatAdapter());
		getInfo();

		// The handler is created on the main thread, so what == 1 rebuilds the adapter there.
		// RefreshThread posts that message.
		mHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mListView.setAdapter(new ChatAdapter());
					break;

				default:
					break;
				}
			}
		};
		user = dao.find();
	}

	//通过订单在数据库中找到相关联的信息
	public void onEventMainThread(FirstEvent event){
		String msg = "onEventMainThread收到了消息："+event.getMsg();
		Log.d("eventlog", msg);
		updateView(oid);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the register in onCreate; without it EventBus would keep
		// delivering to the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * setHandler must be called before start, since run sends a what == 1 message through the
	 * handler.
	 */
	class RefreshThread extends Thread{
		Handler handler;
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		public void run() {
			Message message =Message.obtain();
			message.what=1;
			handler.sendMessage(message);
		};
	}


	/**
	 * Opens a driving-directions page on the Baidu map web API in a browser, with the order's
	 * coordinates as origin and its address as destination.
	 */
	public void baidu(View view){
		if(orderInfo!=null){
			double targetLon = orderInfo.getOinfo().getLot();//经度
			double targetLat = orderInfo.getOinfo().getLon();///纬度
			String targetAddress = orderInfo.getOinfo().getAddress();//地址
			String url = "http://api.map.baidu.com/direction?origin=latlng:"+targetLat+","
					+targetLon+          //起点纬度、经度
					"|name:我的位置&"+     //名字
					"destination="+targetAddress+       //	目的地  地址：
					"&mode=driving&"+                //路线模式
					"region=广州"+           //所在城市
					"&output=html"+        //返回样式
					"&src="                //应用名称
					+getPackageName();      //应用包名

			Uri uri = Uri.parse(url);    
			Intent it = new Intent(Intent.ACTION_VIEW, uri);    
			startActivity(it);
		}
	}

	public void back(View v){
		this.finish();

	}
	/**
	 * Rows with isSelf 1 or 2 use the left layout and the avatar from getInfo; all other rows use
	 * the right layout and the servant avatar from BaseApplication.
	 */
	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChatMessage chatMessage = mData.get(position);
			HolderView holderView ;
			if (convertView == null){
				holderView =new HolderView();
				// The same more-than-four rule as onCreate, applied again as the row count grows.
				if(mData.size()>4){
					mListView.setStackFromBottom(true);
				}
				if(mData.get(position).isSelf==1||mData.get(position).isSelf==2){
					convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_left, parent, false);
				}
				else{
					convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_right, parent, false);
				}
				holderView.holderIconIv = (ImageView) convertView.findViewById(R.id.icon);
				holderView.holderMessageTv = (TextView) convertView.findViewById(R.id.message);
				convertView.setTag(holderView);
			}
			else
			{
				holderView =(HolderView) convertView.getTag();
			}
			// Load failures, including a missing servantInfo, are caught and only printed, so the
			// row keeps its default icon; an avatar string containing "null" counts as absent.
			if(mData.get(position).isSelf!=1&&mData.get(position).isSelf!=2){
				try {
					String headimg =BaseApplication.servantInfo.getSrinfo().getAvatar();
					if(!TextUtils.isEmpty(headimg) && !headimg.contains("null")){	
						Picasso.with(getApplicationContext())
						.load(BaseApplication.servantInfo.getSrinfo().getAvatar())
						.error(R.drawable.icon_user_def)
						.into(holderView.holderIconIv);
						// The background is cleared so only the loaded image shows.
						holderView.holderIconIv.setBackground(null);
					}
				} catch (Exception e) {
					System.out.println("异常");
				}
			}else{
				try {
					if(!TextUtils.isEmpty(avatar) && !avatar.contains("null")){
						Picasso.with(getApplicationContext())
						.load(avatar)
						.error(R.drawable.icon_user_def)
						.into(holderView.holderIconIv);
						holderView.holderIconIv.setBackground(null);
					}
				} catch (Exception e) {
					System.out.println("异常");
				}
			}

			holderView.holderMessageTv.setText(chatMessage.message);

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Three view types match isSelf values 0, 1 and 2, so a recycled convertView always
			// has the right layout; isSelf must stay within that range.
			return 3;
		}

		@Override
		public int getItemViewType(int position)
		{
			return mData.get(position).isSelf;
		}
	}


	/**
	 * The request is a cs_msgtolist holding one cs_msgtomsg with sid set to the own UID, uid to
	 * the receiver, the text and the order id, sent with the SEND_MSG request code.
	 */
	public void sendMeg(View view){
		input_et = (EditText) findViewById(R.id.input_et);
		msgText = input_et.getText().toString().trim();
		if(TextUtils.isEmpty(msgText)){
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), "信息不能为空", 0).show();
		}else{
			System.out.println("请求了");
			Op.cs_msgtolist.Builder op = Op.cs_msgtolist.newBuilder();
			new UserDao(getApplicationContext());
			senderId = BaseApplication.UID;
			System.out.println(senderId);
			Op.cs_msgtomsg.Builder data = Op.cs_msgtomsg.newBuilder();
			data.setSid(senderId);
			data.setUid(receiId);
			data.setMsg(msgText);
			data.setOrderid(oid);
			op.addList(data);	
			System.out.println(op+"-----------------");
			byte [] result=op.build().toByteArray();
			HttpUtil.request("https://203.0.113.10:8080/msg", "post", ProtoBufUtil.byteMerger(Request_Code.SEND_MSG, result), new HttpUtil.CallBack() {
				@Override
				public void err(ProBuf proBuf) {
					Toast.makeText(getApplicationContext(), "发送消息失败", 0).show();	

					loading.loadDataWithBaseURL(null, ERROR_HTML, "text/html", "UTF-8", null);
					loading.setVisibility(View.VISIBLE);
				}
				@Override
				public void callback(ProBuf probuf) {
					// A reply that is not sc_code goes to err, which shows the error page; an
					// sc_code with any code other than SUCESS does nothing.
					if (probuf.getObj()instanceof Op.sc_code){
						Op.sc_code acode = (Op.sc_code)probuf.getObj();
						//						返回码返回成功
						System.out.println("返回码"+acode.getReturncode().getReturncode());
						if(acode.getReturncode().getReturncode()==ReturnCode.SUCESS){
							ChatMessage chat = new ChatMessage();
							// For oid 1234 this gives "1234", matching the key findMsgInfo uses.
							chat.oid = ""+String.valueOf(oid);
							chat.message=msgText;
							// isSelf 0 marks the message as sent from this device, so it renders
							// with the right layout.
							chat.isSelf = 0;
							mData.add(chat);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());//获取当前时间
							formatter.format(curDate);
							// The stored time is epoch milliseconds as a string.
							chat.time = ""+System.currentTimeMillis();
							chat.uid = senderId;
							chat.oid = ""+String.valueOf(oid);
							chat.msgType = 1;			
							UserDao dao = new UserDao(getApplicationContext());
							dao.insertMessage(chat.uid, chat.msgType, chat.oid, chat.sid, chat.orderType, chat.message, chat.isSelf, chat.time,chat.ordertime);
							input_et.setText("");
							loading.setVisibility(View.GONE);
							// The reload replaces mData with the stored rows, including the
							// message just inserted.
							updateView(oid);
						}
					}else{
						err(probuf);
					}
				}
			});
		}
	}

	/**
	 * This fetches the order by oid. Only a successful sc_orderinfo reply fills orderInfo, the
	 * phone numbers and the avatar, and replaces the loading page with the content. A failure
	 * shows the error page.
	 */
	public void getInfo(){
		Op.get_action.Builder op = Op.get_action.newBuilder();
		op.setId(oid);
		byte[] resualt = op.build().toByteArray();
		// The order id is sent with the GET_ORDER request code; if the reply is not sc_orderinfo,
		// nothing changes and the loading page stays.
		HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(Request_Code.GET_ORDER, resualt), new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				loading.loadDataWithBaseURL(null, ERROR_HTML, "text/html", "UTF-8", null);
			}

			@Override
			public void callback(ProBuf proBuf) {
				if(proBuf.getObj() instanceof Op.sc_orderinfo){
					Op.sc_orderinfo op= (Op.sc_orderinfo) proBuf.getObj();
					orderInfo = op;

					Data.user_info	sinfo = op.getSinfo();
					tel_num1 = sinfo.getMobile();
					avatar = sinfo.getAvatar();

					Data.orders_info  oinfo = op.getOinfo();
					int state=oinfo.getState();//状态
					String state2 =state +"";
					TextView order = (TextView) findViewById(R.id.order_state);
					// The label text is the same for every state value.
					order.setText("该订单已支付，订单生效");
					int startTime = oinfo.getShours();
					int endTime = oinfo.getDuration();
					TextView arrangeTimeTv = (TextView) findViewById(R.id.star_end_tv);
					// shours 9 and duration 17 show "9:00-17:00".
					arrangeTimeTv.setText(startTime+":00"+"-"+endTime+":00");
					long orderId = oinfo.getId();
					TextView order_num = (TextView) findViewById(R.id.order_num_tv);
					order_num.setText(orderId+"");
					// orderdate is in seconds; multiplying by 1000L converts it to milliseconds in
					// long arithmetic, because a value such as 1,700,000,000 times 1000 would
					// overflow an int. EE appends the short weekday name.
					String arrangeDate = new SimpleDateFormat("yyyy-MM-dd-EE").format(new Date(oinfo.getOrderdate()*1000L));		
					TextView data = (TextView) findViewById(R.id.data_tv);
					data.setText(arrangeDate);	
					String address = oinfo.getAddress();
					TextView addre = (TextView) findViewById(R.id.addre_tv);
					addre.setText(address);		
					System.out.println(address);
					tel_num2  = oinfo.getPhone(); 

					//					-----------显示网页加载完成界面---------------
					loading.setVisibility(View.GONE);
					all_lly.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Reloads the stored messages for this chat's order from the oid field and sets a new adapter
	 * so the list redraws.
	 */
	public void updateView(long orderid){
		UserDao dao = new UserDao(getApplicationContext());
		mData = dao.findMsgInfo(BaseApplication.UID,oid+"");
		mListView.setAdapter(new ChatAdapter());
	}

	/**
	 * ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
	 * permission.
	 */
	public void callPhone(String num){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+num));
		startActivity(intent);
	}
	/**
	 * Both numbers are null until getInfo succeeds. Tapping a row checks its box and highlights
	 * it, and the call button dials tel_num1 only when ch1 is checked, otherwise tel_num2, even
	 * when neither row was chosen.
	 */
	public void call_phone(View view){
		View layout = this.getLayoutInflater().inflate(R.layout.dialog_call_phone, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();
		phone1 = (TextView) layout.findViewById(R.id.phone1);
		phone1.setText(tel_num1);
		phone2 = (TextView) layout.findViewById(R.id.phone2);
		phone2.setText(tel_num2);
		ch1 = (CheckBox) layout.findViewById(R.id.ch_1);
		ch2 = (CheckBox) layout.findViewById(R.id.ch_2);
		layout.findViewById(R.id.ch_2);
		rl1 = (RelativeLayout) layout.findViewById(R.id.rl_1);
		rl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ch1.setChecked(true);
				ch2.setChecked(false);
				ch2.setBackgroundResource(R.drawable.btn_lianxita);
				ch1.setBackgroundResource(R.drawable.btn_lianxita_sel);
				// rl2 is assigned just below, which is in place before any click can run this
				// listener.
				rl1.setBackgroundColor(Color.parseColor("#50C0EE"));
				rl2.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});
		rl2 = (RelativeLayout) layout.findViewById(R.id.rl_2);
		rl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ch1.setChecked(false);
				ch2.setChecked(true);
				rl1.setBackgroundColor(Color.parseColor("#ffffff"));
				rl2.setBackgroundColor(Color.parseColor("#50C0EE"));
				ch1.setBackgroundResource(R.drawable.btn_lianxita);
				ch2.setBackgroundResource(R.drawable.btn_lianxita_sel);
			}
		});
		Button call = (Button) layout.findViewById(R.id.call_bt);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ch1.isChecked()){
					callPhone(tel_num1);
				}else{
					callPhone(tel_num2);
				}
			}
		});
		Button cancel = (Button) layout.findViewById(R.id.cancel_bt);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Holds a row's views through setTag, so recycled rows skip findViewById.
	 */
	private static class HolderView
	{
		ImageView holderIconIv;
		TextView holderMessageTv;
	}
}
