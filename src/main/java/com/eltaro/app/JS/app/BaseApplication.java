/*
 * An Android Application subclass that holds process-wide static state and starts the services the
 * rest of the app reads. onCreate stores the instance in app, installs a Picasso URL rewriter,
 * initializes the map SDK and database helper, loads UID through UserDao, and starts a Baidu
 * LocationClient whose listener fills the shared lonlat. Static helpers then use that state to
 * post protobuf requests through HttpUtil: a login that fills servantInfo, and location uploads
 * repeated by startTimer until stopTimer. getMessage polls notifications, stores orders and chat
 * messages locally, raises system notifications and broadcasts, then reports the batch size
 * through updatenotify. Most static helpers dereference app, mUserDao or lonlat, so they depend on
 * onCreate having run first.
 */
package com.eltaro.app.JS.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.CommunicationActivity;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.bean.LonLat;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.DBOpenHelper;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.dao.TokenDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.dao.VersionDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.PollingUtils;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.service.TimerService;
import com.eltaro.app.JS.view.CustomDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class BaseApplication extends Application {
	/**
	 * Assigned in onCreate; updateLocation, getVersion, getToken and the DAO constructors reach
	 * the context through it, so they fail with a NullPointerException if called before the
	 * application is created.
	 */
	public static BaseApplication app = null;
	/**
	 * Created and started in onCreate with a 30-second scan span; the listener stops it once it
	 * gets a fix with both coordinates nonzero.
	 */
	public static LocationClient mLocClient;

	/**
	 * Created in onCreate; isLogined and getUid call straight through it, so they need onCreate to
	 * have run.
	 */
	private static UserDao mUserDao = null;
	public static User user = null;
	private static boolean mFirstIn = false;
	/**
	 * Compared with incoming order ids in getMessage for optype 11 and 16 to decide whether to
	 * send the order-detail broadcast; this class only reads it and never assigns it.
	 */
	public static long lazy_order;


	public static long advance_order;
	public static int msgSize_order = 0;//订单消息数量
	public static int msgSize_msg = 0;//用户聊天数量

	/**
	 * Written by MyLocationListenner and read by both login and location upload requests.
	 */
	public static LonLat lonlat;
	public static Timer timer = null;
	/**
	 * Holds the order id of the latest add-time request (optype 18); any later notification
	 * carrying this id triggers the order-detail broadcast.
	 */
	public static long add_time_order =0;
	/**
	 * Daemon timer created by startTimer and cancelled by stopTimer.
	 */
	public static Timer updateLocaTimer;



	public static Bank bank;

	/**
	 * Day of the month captured once when the class loads and never refreshed afterwards.
	 */
	public static int DATE = new Date().getDate();

	public static String bankCard ;

	public static Data.user_info userInfo;
	/**
	 * Loaded from UserDao in onCreate and used as the sender uid in updatenotify and when
	 * accepting an add-time request; it stays empty until then.
	 */
	public static String UID = "";
	/**
	 * Filled asynchronously by the getServantInfo reply callback and stays null until a login
	 * reply arrives.
	 */
	public	static Op.sc_servant_info servantInfo;

	public static int msgSize=0;
	public static String TOKEN="";

	/**
	 * Set to 1 just before the order-detail broadcast for an optype 16 notification on a tracked
	 * order, so the receiver can read it; nothing here resets it.
	 */
	public static int err = 0;
	/**
	 * True from startTimer until stopTimer.
	 */
	public static  boolean isStartTimer = false;

	/**
	 * Instance field, so it already exists when onCreate registers it on mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();


	public static void ComeIn(boolean isFirstIn) {
		mFirstIn = isFirstIn;
	}

	public static boolean isFirstIn() {
		return mFirstIn;
	}

	public static User getCurrentUser(){
		return user;
	}



	public static BaseApplication getMyBaseApplication() {
		return app;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: getMyBaseApplication, used below to build UserDao, returns this field.
		app = this;

		new CAUtil(getBaseContext());
		// Picasso 加载的图片地址也经 HttpUtil.url 转换
		Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
			@Override
			public Request transformRequest(Request request) {
				// Each image URI is rebuilt from HttpUtil.url applied to its string form.
				// setSingletonInstance must run before any other Picasso use, or Picasso throws
				// IllegalStateException.
				return request.buildUpon().setUri(Uri.parse(HttpUtil.url(request.uri.toString()))).build();
			}
		}).build());
		//初始化百度地图
		SDKInitializer.initialize(getApplicationContext());

		new DBOpenHelper(app);
		user = new User();

		lonlat = new LonLat();
	    mUserDao = new UserDao(getMyBaseApplication());


		// Must follow the UserDao creation above, because getUid reads through mUserDao.
		UID = getUid();
		mLocClient = new LocationClient(this);

		// The listener is registered before start so that the first fix already reaches lonlat.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With bd09ll the fixes come in Baidu's latitude/longitude system, with a fix every 30000
		// ms; address type "all" asks for the city and address text that the listener copies into
		// lonlat.
		option.setScanSpan(30000);
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		mLocClient.start();
		// Cancels any TimerService polling still scheduled under TimerService.ACTION, so no
		// polling is active when the process starts.
		PollingUtils.stopPollingService(app, TimerService.class,TimerService.ACTION);


	}


	public static UserDao getUserDao(){
		return mUserDao;
	}



	/**
	 * Delegates to UserDao, which decides the login state.
	 */
	public   static boolean isLogined(){
		mUserDao.isLogined();
		return mUserDao.isLogined();

	}

	public static String getUid(){
		return mUserDao.getUid();
	}

	public static LonLat getLonLat(){
		return lonlat;
	}

	public static String getVersion(){
		// Builds a new VersionDao on every call rather than caching one.
		VersionDao dao = new VersionDao(getMyBaseApplication());
		return dao.findVersion();
	}

	/**
	 * 获取用户登录信息
	 */
	public static Map<String,String> getLoginInfo(){
		LoginInfoDao dao = new LoginInfoDao(getMyBaseApplication());
		return dao.findLoginInfo();
	}

	/**
	 * Does nothing when no login info is stored (empty map). Otherwise it sends the stored phone
	 * and password together with the current lonlat, and only a sc_loginrst reply updates
	 * servantInfo; other replies are just printed and the err callback is empty. The reply arrives
	 * later, so servantInfo can still be null right after this returns.
	 */
	public static void getServantInfo(){
		Map<String,String> map =getLoginInfo();
		if(map.size()!=0)
		{
			Op.cs_rq_login.Builder op = Op.cs_rq_login.newBuilder();
			Data.login_info.Builder  loginInfo = Data.login_info.newBuilder();
			loginInfo.setPhone(map.get("phone"));
			loginInfo.setPwd(map.get("password"));
			Data.location_info.Builder  locationInfo = Data.location_info.newBuilder();
			locationInfo.setEAngle(lonlat.Longi);
			locationInfo.setNAngle(lonlat.Lati);
			loginInfo.setLocation(locationInfo);
			op.setPbdata(loginInfo);
			byte[] resualt = op.build().toByteArray();

			// The numeric request code and the serialized login message are combined by
			// ProtoBufUtil.byteMerger into the request body.
			HttpUtil.request("https://203.0.113.10:8080/reg","post",ProtoBufUtil.byteMerger(20789,resualt),new HttpUtil.CallBack() {
				@Override
				public void callback(ProBuf proBuf) {
					if (proBuf.getObj() instanceof Op.sc_loginrst) {
						Op.sc_loginrst op = (Op.sc_loginrst) proBuf.getObj();
						servantInfo =  op.getSinfo();
						System.out.println("servantInfo:" + servantInfo.getSrinfo().getName() + "  id:" + servantInfo.getSrinfo().getId());
					} else {
						System.out.println("登录失败");
					}

				}

				@Override
				public void err(ProBuf proBuf) {

				}
			});

		}

	}
	/**
	 * 更新地理位置
	 */
	public static void updateLocation(){

		// Returns without sending while either coordinate still equals Double.MIN_VALUE, which
		// this method treats as having no position yet.
		if(lonlat.Longi==Double.MIN_VALUE || lonlat.Lati==Double.MIN_VALUE){
			return;
		}
		ConnectivityManager mConnectivityManager =  (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Sends only when an active network reports itself available; otherwise it returns quietly
		// and the timer simply tries again on its next tick.
		if(mNetworkInfo!=null && mNetworkInfo.isAvailable()){
			 Data.location_info.Builder	info = Data.location_info.newBuilder();
			info.setUid(getUid());
			info.setEAngle(lonlat.Longi);
			info.setNAngle(lonlat.Lati);
			// Empty strings are sent instead of null because generated protobuf setters throw
			// NullPointerException on null.
			if (!TextUtils.isEmpty(lonlat.address)) {
				info.setArea(lonlat.address);

			}else{
				info.setArea("");
			}
			if (!TextUtils.isEmpty(lonlat.city)) {
				info.setCity(lonlat.city);

			}else {
				info.setCity("");
			}


			System.out.println("地理位置更新");
			byte[] res = info.build().toByteArray();
			// The reply is only logged; neither a failure code nor a transport error changes any
			// state.
			HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(5197, res), new HttpUtil.CallBack() {
				@Override
				public void callback(ProBuf proBuf) {
					if (proBuf.getObj() instanceof Op.sc_code) {
						Op.sc_code op = (Op.sc_code) proBuf.getObj();
						if(op.getReturncode().getReturncode()==ReturnCode.SUCESS){
							System.out.println("更新地理位置成功");
						}else{
							System.out.println("更新地理位置失败:"+op.getReturncode().getReturncode());
						}
					}

				}

				@Override
				public void err(ProBuf proBuf) {
					System.out.println("更新地理位置出错");

				}
			});
		}

	}

	/**
	 * 按指定坐标和地址更新地理位置
	 */
	public static void updateLocation(double lon, double lat, String address) {

		ConnectivityManager mConnectivityManager =  (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if(mNetworkInfo!=null && mNetworkInfo.isAvailable()){
			Data.location_info.Builder	info = Data.location_info.newBuilder();
			info.setUid(getUid());
			info.setEAngle(lon);
			info.setNAngle(lat);
			if (!TextUtils.isEmpty(address)) {
				info.setArea(address);

			}else{
				info.setArea("");
			}
			info.setCity("广州");


			System.out.println("地理位置更新");
			byte[] res = info.build().toByteArray();
			HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(5197, res), new HttpUtil.CallBack() {
				@Override
				public void callback(ProBuf proBuf) {
					if (proBuf.getObj() instanceof Op.sc_code) {
						Op.sc_code op = (Op.sc_code) proBuf.getObj();
						if(op.getReturncode().getReturncode()==ReturnCode.SUCESS){
							System.out.println("更新地理位置成功");
						}else{
							System.out.println("更新地理位置失败:"+op.getReturncode().getReturncode());
						}
					}

				}

				@Override
				public void err(ProBuf proBuf) {
					System.out.println("更新地理位置出错");

				}
			});
		}




	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}


	/**
	 * Fetches pending notifications for the stored user id. The callback makes two passes over the
	 * list: the first syncs OrderDao and raises notifications, dialogs and broadcasts; the second
	 * stores the messages as chat rows. updatenotify runs between the two passes, and the final
	 * broadcast and EventBus post happen only for a non-empty batch.
	 */
	public void getMessage(){
		System.out.println("BaseApplication.app.getMessage");
		final Op.cs_getnotify.Builder op = Op.cs_getnotify.newBuilder();
		UserDao dao=new UserDao(getApplicationContext());
		final String id = dao.findUserId();
		op.setUid(id);
		byte[] result = op.build().toByteArray();
		System.out.println(op);
		HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETNOTIFYS,result), new HttpUtil.CallBack() {
			@Override
			public void callback(ProBuf probuf) {
				if(probuf.getObj() instanceof Op.sc_notiflylist) {
					Op.sc_notiflylist op = (Op.sc_notiflylist) probuf.getObj();
					System.out.println(op);
					List<Op.sc_notifymsg> msglistList = op.getMsglistList();
					final NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

					// Counters are reset on every reply, so they count only the latest batch, not
					// a running total.
					msgSize_order = 0;
					msgSize_msg = 0;
					OrderDao oDao = new OrderDao(getBaseContext());
					UserDao dao = new UserDao(getApplicationContext());
					for (final Op.sc_notifymsg notifyMsg : msglistList) {



						// Unknown orders are inserted; known ones only get their type set to this
						// message's optype, so the last message in the batch wins.
						if(oDao.isExists(notifyMsg.getOrderid())!=true){
							oDao.add(notifyMsg.getOrderid(),notifyMsg.getOrdertimes(),notifyMsg.getOrderoptype(),notifyMsg.getSenduid());
						}else{
							oDao.updateType(notifyMsg.getOrderid(),notifyMsg.getOrderoptype());
						}


						// Every chat notification reuses request code 3 and notification id 3, so
						// a newer one replaces the older, and FLAG_UPDATE_CURRENT makes the
						// pending intent carry the newest order and sender extras.
						if(notifyMsg.getMsgtype()==1){

							final Intent intent = new Intent(app, CommunicationActivity.class);
							intent.putExtra("Oid",notifyMsg.getOrderid());
							intent.putExtra("Sendid",notifyMsg.getSenduid());

							final PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							Notification n = new Notification.Builder(app)
									.setSmallIcon(R.drawable.ic_launcher)
									.setTicker("您的订单(订单号:"+notifyMsg.getOrderid()+")"+"有最新的消息")
									.setContentTitle("示例技术端")
									.setContentText("您的订单(订单号:"+notifyMsg.getOrderid()+")"+"有最新的消息")
									.setContentIntent(pi)
									.setAutoCancel(true)
									.build();
							nm.notify(3, n);
						}




						//订单消息
						if (notifyMsg.getMsgtype() == 0) {
							// Optype 5 is a new order and optype 6 a paid order. Both raise
							// notification id 2 and play a sound, but only optype 5 adds to
							// msgSize_order.
							if(notifyMsg.getOrderoptype()==5 || notifyMsg.getOrderoptype()==6){
								if(notifyMsg.getOrderoptype()==5)
									msgSize_order += 1;
								Intent intent = new Intent(app,
										DiyOrderActivity.class);
								// A unique data URI makes each intent unequal to the last under
								// Intent.filterEquals, so the pending intent is not matched to an
								// earlier one.
								intent.setData(Uri.parse("intent://" + System.currentTimeMillis()));
								intent.putExtra("orderTime",(long) notifyMsg.getOrdertimes());
								PendingIntent pi = PendingIntent.getActivity(app, 2,
										intent, PendingIntent.FLAG_UPDATE_CURRENT);

								Notification n = new Notification.Builder(app)
										.setSmallIcon(R.drawable.ic_launcher)
										.setTicker((notifyMsg.getOrderoptype()==5)?"您收到了新的订单，快去接单吧！":"你确认的订单已被客人付款,请留意订单日期")
										.setContentTitle((notifyMsg.getOrderoptype()==5)?"恭喜您，您收到了新的订单，快去接单吧！":"你确认的订单已被客人付款,请留意订单日期")
										.setContentText(((notifyMsg.getOrderoptype()==5)?"新订单预约日期为":"客人付款订单日期为")+(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
												(long) notifyMsg.getOrdertimes() * 1000))))
										.setContentIntent(pi)
										.setAutoCancel(true)
										.setDefaults(Notification.DEFAULT_VIBRATE)
										.build();
								nm.notify(2, n);
								OrderDetailActivity.voicePlay((notifyMsg.getOrderoptype()==5)?R.raw.neworder:R.raw.payorder);

							}
							// 判断是否是聊天消息
							else {
								// Every msgtype 0 message other than optype 5 or 6 counts toward
								// msgSize_msg.
								msgSize_msg+=1;
								// An add-time request shows an accept/refuse dialog. Accepting
								// posts optype 1 with RECORDER and refusing posts optype 1002 with
								// REFUSEORDER, both for the same order id, sender and order time.
								if(notifyMsg.getOrderoptype()==18){
									add_time_order = notifyMsg.getOrderid();
									CustomDialog dialog = new CustomDialog.Builder(getBaseContext())
											.setTitle("客户请求加钟")
											.setMessage("客户请求加钟,是否接受")
											.setPositiveButton("确定",
													new android.content.DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															final Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
															op.setId(notifyMsg.getOrderid());
															op.setOptype(1);//传递订单状态
															op.setUid(UID);
															op.setFromuid(notifyMsg.getSenduid());
															op.setOrderdate(notifyMsg.getOrdertimes());

															System.out.println("接受订单:"+op);
															byte[] result = op.build().toByteArray();
															HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.RECORDER,result), new HttpUtil.CallBack() {
																@Override
																public void callback(ProBuf proBuf) {
																	if (proBuf.getObj() instanceof Op.sc_code) {
																		final Op.sc_code acode = (Op.sc_code) proBuf.getObj();

																		if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
																			Toast.makeText(app, "加钟订单已接受,正等待顾客支付订单,请留意订单消息", Toast.LENGTH_SHORT).show();
																			OrderDao dao = new OrderDao(app);
																			// Only a SUCESS reply marks the local order as type
																			// 1; ORDERCANLE shows a toast and leaves the row
																			// unchanged.
																			dao.updateType(notifyMsg.getOrderid(), 1);
																		}else if(acode.getReturncode().getReturncode() == ReturnCode.ORDERCANLE){
																			Toast.makeText(app, "订单已被该客户取消", Toast.LENGTH_SHORT).show();
																		}
																	}

																}

																@Override
																public void err(ProBuf proBuf) {
																	Toast.makeText(app, "出现异常", Toast.LENGTH_SHORT).show();
																}

															});

															dialog.dismiss();
														}
													}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															final Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
															op.setId(notifyMsg.getOrderid());
															op.setAddprice(0f);
															op.setOptype(1002);
															op.setFromuid(notifyMsg.getSenduid());
															op.setMsg("");
															op.setUid(getUid());
															op.setOrderdate(notifyMsg.getOrdertimes());


															byte[] result = op.build().toByteArray();
															System.out.println(op);
															HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.REFUSEORDER,result), new HttpUtil.CallBack() {
																@Override
																public void callback(ProBuf proBuf) {
																	if (proBuf.getObj() instanceof Op.sc_code) {
																		final Op.sc_code acode = (Op.sc_code) proBuf.getObj();

																		if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
																			System.out.println(acode);
																			Toast.makeText(app, "订单拒绝成功", Toast.LENGTH_SHORT).show();
																			OrderDao dao = new OrderDao(app);
																			// A successful refusal sets the local order type to
																			// 2; any other code only shows a toast with that
																			// code.
																			dao.updateType(notifyMsg.getOrderid(), 2);
																		} else {
																			Toast.makeText(app, "订单拒绝失败:" + acode.getReturncode().getReturncode(), Toast.LENGTH_SHORT).show();
																		}
																	}

																}

																@Override
																public void err(ProBuf proBuf) {
																	System.out.println("Fuck :" + proBuf.getCode());
																	Toast.makeText(app, "网络连接不稳定,订单拒绝失败", Toast.LENGTH_SHORT).show();

																}

															});

															dialog.dismiss();
														}
													}).create();
									// The dialog is built from an application context, which has
									// no activity window, so it needs the TYPE_SYSTEM_ALERT window
									// type and the matching overlay permission to be shown.
									dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									dialog.show();
								}

							}

							// Optype 11 and 16 refresh the order detail screen only when the id
							// matches lazy_order or advance_order.
							if(notifyMsg.getOrderoptype()==11){
								if(lazy_order == notifyMsg.getOrderid() ||advance_order == notifyMsg.getOrderid()){
									final Intent intent = new Intent("com.eltaro.app.JS.activtiy.OrderDetail.BroadcastReceiver");
									app.sendBroadcast(intent);
								}
							}


							if(notifyMsg.getOrderoptype()==16){
								if(lazy_order == notifyMsg.getOrderid() || advance_order == notifyMsg.getOrderid()){
									 err = 1;
									final Intent intent = new Intent("com.eltaro.app.JS.activtiy.OrderDetail.BroadcastReceiver");
									app.sendBroadcast(intent);
								}
							}

							// Runs for any optype; since add_time_order starts at 0, a message
							// with order id 0 matches before any add-time request has arrived.
							if (notifyMsg.getOrderid()==add_time_order){
								final Intent intent = new Intent("com.eltaro.app.JS.activtiy.OrderDetail.BroadcastReceiver");
								app.sendBroadcast(intent);
							}
						}




				}

				// Reports how many messages were received, including zero, before the second pass
				// stores them.
				updatenotify(msglistList.size());
					System.out.println(msglistList);
				//聊天消息
				for (int i = 0; i < msglistList.size(); i++) {
					final Op.sc_notifymsg notifyMsg = msglistList.get(i);
					if(notifyMsg.getOrderoptype() == 11){
						continue;
					}
					ChatMessage chat = new ChatMessage();
					chat.msgType=notifyMsg.getMsgtype();
					chat.oid = ""+notifyMsg.getOrderid();
					chat.sid=notifyMsg.getSenduid();
					chat.uid=UID;
					chat.orderType=notifyMsg.getOrderoptype();
					chat.message=notifyMsg.getMsgcontext();
					chat.isSelf=1;
					chat.ordertime=notifyMsg.getOrdertimes();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					formatter.format(curDate);
					chat.time=""+System.currentTimeMillis();

					if(chat.msgType==1){
						dao.updEqualsMeg(chat.oid);
					}

					dao.insertMessage(chat.uid, chat.msgType, chat.oid, chat.sid, chat.orderType,
							chat.message, chat.isSelf, chat.time, chat.ordertime);


				}


					// Both the CommunicationActivity broadcast and the EventBus event fire only
					// when the batch had at least one message.
					if(msglistList.size()!=0) {

						final Intent intent = new Intent("com.eltaro.app.JS.activtiy.CommunicationActivity.MyBroadcastReceiver");
						intent.putExtra("data", "hello");
						sendBroadcast(intent);
					}

				if (msglistList.size()!=0){
					EventBus.getDefault().post(new FirstEvent("message"));
				}



			}
		}

			@Override
			public void err(ProBuf proBuf) {

			}
		});




	}



	/**
	 * Sends the given count with UID. A sc_code reply is read but not acted on, and any other
	 * reply goes to the empty err handler.
	 */
	public  void updatenotify(int msgSize){
		final Op.cs_getnotify.Builder op = Op.cs_getnotify.newBuilder();
		op.setUid(UID);
		op.setUpdatenum(msgSize);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.UPDATENOTIFY,result), new HttpUtil.CallBack() {
			@Override
			public void callback(ProBuf probuf) {
				if(probuf.getObj() instanceof Op.sc_code) {
					final Op.sc_code acode = (Op.sc_code) probuf.getObj();
					acode.getReturncode().getReturncode();
				}else{
					err(probuf);
				}
			}

			@Override
			public void err(ProBuf proBuf) {

			}
		});

	}



	/**
	 * Copies each Baidu fix into the shared lonlat; an exception raised while copying is caught
	 * and only logged.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			new MyLocationData.Builder().accuracy(
					location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			try {
				lonlat.Longi = location.getLongitude();
				lonlat.Lati = location.getLatitude();
				System.out.println(lonlat.Longi);
				System.out.println(lonlat.Lati);
				lonlat.city = location.getCity();
				lonlat.address =location.getAddrStr();

				// Stops the client after the first fix with both coordinates nonzero, so lonlat
				// keeps that position until the client is started again, and the timed uploads
				// keep sending it.
				if(lonlat.Longi!=0 && lonlat.Lati!=0){
					mLocClient.stop();

				}

			} catch (Exception e) {
				System.out.println("application 地图异常");

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Each call creates a new daemon Timer that calls updateLocation 2 s after start and then
	 * every 2 s. The field is overwritten, so call stopTimer first or the earlier timer keeps
	 * running.
	 */
	public static void startTimer(){

		 updateLocaTimer = new Timer(true);
		//定时更新地理位置
			updateLocaTimer.schedule(new TimerTask() {

				@Override
				public void run() {
				updateLocation();

				}
			}, 2000, 2000);
		isStartTimer=true;

	}

	public static String getToken(){
		// Builds a new TokenDao on each call and returns its stored token.
		return new TokenDao(app).getToken();
	}

	public static void stopTimer(){
		// Skips the cancel when no timer was ever created; a cancelled Timer cannot be
		// rescheduled, which is why startTimer always creates a new one.
		if(updateLocaTimer!=null) {
			updateLocaTimer.cancel();
		}
		isStartTimer=false;
	}


}
