/*
 * Puts the home and left-menu fragments into a sliding-menu screen and starts the background work
 * in onCreate: two polling services and, if not already running, the application timer. The
 * receiver registered in onCreate listens for the remote-login broadcast and stops that same work,
 * so the service classes and actions in onCreate and the receiver must stay in step. onCreate also
 * checks the stored user's address, which can block the screen with a dialog that leads to the
 * profile editor, and opens the home guide on first use. Back presses go through a two-press exit,
 * and resume and pause are reported to Baidu Mobstat.
 */
package com.eltaro.app.JS.activtiy;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.baidu.LocationActivity;
import com.eltaro.app.JS.bean.LonLat;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.dao.VersionDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.PollingUtils;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.fragment.LeftMenuFragment;
import com.eltaro.app.JS.fragment.ShouYeFragment;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.service.AutoAcceptOrderService;
import com.eltaro.app.JS.service.PollingService;
import com.eltaro.app.JS.view.CustomDialog;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * Main screen: home fragment in front, left sliding menu behind. It starts two polling services
 * and the location timer, and listens for the broadcast that says the account was logged in elsewhere.
 */
public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Assigned in registerBR, which onCreate calls, and passed to unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver msgBroadcastReceiver = null;
	private NotificationManager nm;
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast. Starting at 0 means
	 * the first press is always more than 2000 ms later, so it shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this line must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SlidingMenu mSlidingMenu = getSlidingMenu();
		// The offset is how much of the front view stays visible while the menu is open.
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setMode(SlidingMenu.LEFT);// 设置滑动菜单的模式，LEFT表示菜单在左视图中。
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置滑动阈值，手势滑动有效区域还是在边缘。
		setBehindContentView(R.layout.layout_left_slidng);// 设置左视图
		// One transaction fills both the front frame and the menu frame, so both layouts must
		// already be set by the two calls above.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.frame_content, new ShouYeFragment());
		ft.replace(R.id.id_frame_left_sliding, new LeftMenuFragment());
		ft.commit();
		// Kept in a field because the broadcast receiver posts its notification through it.
		this.nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		this.registerBR();

		// The receiver stops these two services using the same class and action pairs.
		PollingUtils.startPollingService(this, 5, PollingService.class, "com.eltaroJs.service.PollingService");
		PollingUtils.startPollingService(this, 540, AutoAcceptOrderService.class, AutoAcceptOrderService.ACTION);
		// The static flag keeps a recreated MainActivity from starting a second timer.
		if (!BaseApplication.isStartTimer) {
			BaseApplication.startTimer();
		}
		showDialog();
		// The home guide shows once, the first time the home screen opens after install.
		VersionDao versionDao = new VersionDao(this);
		if (!versionDao.isHomeGuideIn()) {
			versionDao.homeGuideIn();
			startActivity(new Intent(this, IndexGuideActivity.class));
		}

	}

	/**
	 * The dialog cannot be cancelled, and its key listener swallows Back, so the only way forward
	 * is the set button. That button opens Personal1InfoEditActivity with choice "main" and
	 * finishes this activity.
	 */
	public void showDialog() {
		final UserDao dao = new UserDao(getApplicationContext());
		User user = dao.find();

		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first Back event (repeat count 0) is consumed. Held-key repeats return
				// false and fall through to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}

		};
		// isEmpty comes first because it is true for null, which keeps contains from running on a
		// null address. For example, "广州市" or any address containing "null" still opens the
		// dialog.
		if (TextUtils.isEmpty(user.address) ||"广州市".equals(user.address)||user.address.contains("null")) {
			View layout = getLayoutInflater().inflate(R.layout.dialog_fill_info,
					null);
			new AlertDialog.Builder(this).setView(layout)
					.setOnKeyListener(keylistener).setCancelable(false).show();
			Button set = (Button) layout.findViewById(R.id.set);

			set.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							Personal1InfoEditActivity.class);
					intent.putExtra("choice", "main");
					startActivity(intent);
					finish();
				}
			});

		}
	}

	/**
	 * Every menu click refreshes the location first. Only the user icon then opens or closes the
	 * sliding menu.
	 */
	public void onMenu(View v) {
		BaseApplication.updateLocation();
		switch (v.getId()) {
		case R.id.iv_title_user_icon:
			toggle();
			break;
		default:
			break;
		}
	}

	public void onLocation(View v) {
		Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
		startActivity(intent);
	}

	/**
	 * Receiver for the remote-login broadcast. It stops polling, auto-accept and the location timer, posts notification 1 that
	 * opens LoginActivity and, when BaseApplication.err is 1, shows a dialog offering re-login or
	 * password reset.
	 */
	public void registerBR() {
		// The action must match the sender's action exactly. onReceive checks the same string
		// again.
		IntentFilter filter = new IntentFilter(
				"com.eltaro.app.JS.activtiy.Main.MyBroadcastReceiver");
		this.msgBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.eltaro.app.JS.activtiy.Main.MyBroadcastReceiver")) {
					PollingUtils.stopPollingService(MainActivity.this.getBaseContext(),
							PollingService.class,
							"com.eltaroJs.service.PollingService");
					PollingUtils.stopPollingService(MainActivity.this.getBaseContext(),
							AutoAcceptOrderService.class, AutoAcceptOrderService.ACTION);
					BaseApplication.stopTimer();
					Intent loginIntent = new Intent(MainActivity.this,
							LoginActivity.class);
					// A notification posted with ID 1 replaces the previous one, so repeated
					// broadcasts show a single notification.
					PendingIntent pi = PendingIntent.getActivity(
							MainActivity.this.getBaseContext(), 0, loginIntent, 0);
					Notification n = new Notification.Builder(MainActivity.this)
							.setSmallIcon(R.drawable.ic_launcher).setTicker("您的账号出现异常")
							.setContentTitle("异地登录").setContentText("请重新登录或者修改密码")
							.setContentIntent(pi).setAutoCancel(true).build();
					nm.notify(1, n);
					if (BaseApplication.err == 1) {
						CustomDialog.Builder ibuilder = new CustomDialog.Builder(
								MainActivity.this.getBaseContext());
						ibuilder.setMessage("您的账号在异地登录\n请重置密码或者重新登录");
						ibuilder.setPositiveButton("重新登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												MainActivity.this.getBaseContext(),
												LoginActivity.class);
										MainActivity.this.startActivity(intent);
										dialog.dismiss();
									}
								});
						ibuilder.setNegativeButton("重置密码",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												MainActivity.this.getBaseContext(),
												Personal4PwdActivity.class);
										MainActivity.this.startActivity(intent);
										dialog.dismiss();
									}
								});
						// The dialog is built on the base context rather than the activity, so its
						// window is set to TYPE_SYSTEM_ALERT before show. That window type needs
						// Android's overlay permission.
						CustomDialog dialog = ibuilder.create();
						dialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
					}
				}
			}
		};
		try {
			this.registerReceiver(msgBroadcastReceiver, filter);
		} catch (Exception e) {

		}
	}

	/**
	 * Sends a logout request carrying the current location and the servant's phone. The request
	 * code and the message bytes are joined by byteMerger. Only on a successful reply does it
	 * start the given intent and finish. On error nothing runs, and the screen stays as it is.
	 */
	public void logout(final Intent it){
		Data.logout_info.Builder data  = Data.logout_info.newBuilder();
		msg.protobuf.data.Data.location_info.Builder locationInfo = Data.location_info.newBuilder();
		Op.cs_rq_logout.Builder op = Op.cs_rq_logout.newBuilder();
		LonLat lonlat = BaseApplication.lonlat;
		// A protobuf builder setter throws on null, so a missing city or address is sent as an
		// empty string.
		if(lonlat.city!=null){
			locationInfo.setCity(lonlat.city);
		}else{
			locationInfo.setCity("");
		}
		if(lonlat.address!=null){
			locationInfo.setArea(lonlat.address);
		}else{
			locationInfo.setArea("");
		}

		// The E angle takes the longitude and the N angle takes the latitude.
		locationInfo.setEAngle(lonlat.Longi);
		locationInfo.setNAngle(lonlat.Lati);
		data.setLocation(locationInfo);
		data.setPhone(BaseApplication.servantInfo.getSrinfo().getPhone());
		op.setPbdata(data);
		op.setPbdata(data);
		byte[] result = op.build().toByteArray();
		System.out.println(op);
		HttpUtil.request("https://203.0.113.10:8080/reg", "post", ProtoBufUtil.byteMerger(Request_Code.LOGOUT, result), new HttpUtil.CallBack() {

			@Override
			public void err(ProBuf proBuf) {
			}

			@Override
			public void callback(ProBuf proBuf) {
				startActivity(it);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the superclass tears the activity down.
		this.unregisterReceiver(msgBroadcastReceiver);
		super.onDestroy();
	}
	/**
	 * 按返回键时提示再按一次退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for Back, so the default finish never happens; exit decides what Back
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second one exits. A
		// press at 12500 ms instead is 2500 ms after 10000, so it shows the toast again and resets
		// the time.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {

			// As the task root, the activity moves the task to the background and stays alive.
			// Otherwise it finishes and returns to the activity below it.
			if (isTaskRoot()) {
				this.moveTaskToBack(false); // 保留后台进程
				return;
			} else {
				this.finish();
				return;
			}
		}
	}
	@Override  
	public void onResume() {  
	    Log.w("Baidu Mobstat", "Activity1.OnResume()");  
	    super.onResume();  
	    StatService.onResume(this);
	}
	@Override  
	public void onPause() {  
	    Log.w("Baidu Mobstat", "Activity1.onPause()");  
	    super.onPause();  
	    StatService.onPause(this);
	} 
}
