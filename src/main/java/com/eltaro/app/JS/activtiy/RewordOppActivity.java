/*
 * Lets a registered user invite others by SMS, WeChat or Weibo, each message carrying a short link
 * to a registration page that embeds the user's uid. onCreate starts getUrl(), which asks a
 * URL-shortening service for that link and stores it in shortUrl when the reply arrives. Every
 * share path reads shortUrl, and string concatenation puts the text "null" into any message sent
 * before then. The SMS path takes the number from the text field, which contact picks can also
 * fill through onActivityResult. Weibo sharing goes through SSO authorization, with results routed
 * back by onActivityResult and onNewIntent.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.CheckUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

/**
 * 推荐好友注册
 */
public class RewordOppActivity extends Activity implements
		IWeiboHandler.Response {

	/**
	 * Target phone number, typed by the user or filled from a contact pick in onActivityResult.
	 */
	private EditText mNumber;
	private Context mContext;
	private Button enter_intro;// 确认推荐按钮
	/**
	 * Written by getUrl()'s success handler and read by the SMS, WeChat and Weibo messages; null
	 * until that reply arrives.
	 */
	private String shortUrl;
	private IWXAPI wxApi;
	private AuthInfo mAuthInfo;

	private Oauth2AccessToken mAccessToken;

	/**
	 * Set by weiboAuth(); onActivityResult forwards every result to it once it exists, which is
	 * what lets AuthListener run.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Assigned only in weibo(), so onNewIntent depends on weibo() having run first.
	 */
	IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reword_opp);
		getUrl();
		mNumber = (EditText) findViewById(R.id.edt_num);
		mContext = RewordOppActivity.this;
		wxApi = WXAPIFactory.createWXAPI(this, ContantsUtil.WX_APP_ID, true);
		wxApi.registerApp(ContantsUtil.WX_APP_ID);
		enter_intro = (Button) findViewById(R.id.enter_intro);
		enter_intro.setEnabled(true);

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Nothing is sent without a SIM. Spaces are stripped before validation, so a number typed as
	 * space-separated groups is checked and sent as one digit string.
	 */
	@SuppressWarnings("deprecation")
	public void sendMsg() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyManager.SIM_STATE_ABSENT == telManager.getSimState()) {
			Toast.makeText(mContext, "请插入手机卡", Toast.LENGTH_SHORT).show();
		} else {
			String content = "有好东西肯定会第一个想到你！使劲戳" + shortUrl
					+ "，逆袭人生，赚赚赚赚不停！";
			String telNum = mNumber.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(telNum)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!CheckUtil.checkNumber(telNum)) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "短信发送中", Toast.LENGTH_SHORT).show();
				// The button stays disabled until a send result arrives. Success and the three
				// failure codes below re-enable it, so after ComfirmActivity the next friend can be
				// invited.
				enter_intro.setEnabled(false);
				enter_intro.setText("发送中...");

				// The receiver is registered before any part is sent, so the first sent broadcast
				// for SENT_SMS_ACTION is not missed; the PendingIntent wraps that same action.
				String SENT_SMS_ACTION = "SENT_SMS_ACTION";
				Intent sentIntent = new Intent(SENT_SMS_ACTION);
				PendingIntent sendIntent = PendingIntent.getBroadcast(mContext,
						0, sentIntent, 0);
				mContext.registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context _context, Intent _intent) {
						// One result per send: the receiver goes with its first broadcast.
						mContext.unregisterReceiver(this);
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Toast.makeText(mContext, "短信发送成功",
									Toast.LENGTH_SHORT).show();
							enter_intro.setEnabled(true);
							enter_intro.setText("确认推荐");
							Intent intent = new Intent(mContext,
									ComfirmActivity.class);
							startActivity(intent);
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							Toast.makeText(mContext, "短信发送失败",
									Toast.LENGTH_SHORT).show();
							enter_intro.setEnabled(true);
							enter_intro.setText("确认推荐");
							break;
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							Toast.makeText(mContext, "短信发送失败",
									Toast.LENGTH_SHORT).show();
							enter_intro.setEnabled(true);
							enter_intro.setText("确认推荐");
							break;
						case SmsManager.RESULT_ERROR_NULL_PDU:
							Toast.makeText(mContext, "短信发送失败",
									Toast.LENGTH_SHORT).show();
							enter_intro.setEnabled(true);
							enter_intro.setText("确认推荐");
							break;
						}
					}
				}, new IntentFilter(SENT_SMS_ACTION));
				SmsManager smsManager = SmsManager.getDefault();

				// Long text is split into SMS-sized parts. Each part is sent with the same
				// sentIntent; the receiver takes the first result only.
				ArrayList<String> texts = smsManager
						.divideMessage(content);

				for (String text : texts) {
					smsManager.sendTextMessage(telNum, null, text, sendIntent,
							null);

				}
			}
		}

	}

	/**
	 * Builds the invite link from BaseApplication.getUid(); if that call throws, the exception is
	 * swallowed and a null url is still posted. The shortener's JSON reply must hold a "tinyurl"
	 * field. On any parse error the stack trace is printed and shortUrl keeps its old value, while
	 * a network failure only shows a toast.
	 */
	public void getUrl() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = null;
		try {
			url = "http://www.footbath.example/phone_jishizhuce.html?q="
					+ BaseApplication.getUid();
		} catch (Exception e1) {
		}
		params.put("url", url);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] head,
					byte[] data, Throwable arg3) {
				Toast.makeText(mContext, "分享失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] head,
					byte[] data) {
				try {
					String json = new String(data, "UTF-8");
					System.out.println(json);
					JSONObject jsonObject = new JSONObject(json);
					shortUrl = jsonObject.getString("tinyurl");
					System.out.println("shortUrl:" + shortUrl);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		// 信任 CAUtil 装入的服务器证书
		client.setSSLSocketFactory(new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
		// The shortener address passes through HttpUtil.url before posting, with the long link
		// sent as the "url" form parameter.
		client.post(HttpUtil.url("http://dwz.cn/create.php"), params, handler);
	}

	public void comfirm(View v) {
		sendMsg();
	}

	/**
	 * Started with request code 0, so the case 1 branch in onActivityResult does not handle this
	 * pick; the number comes back through the result code 3 check with a "phone" extra.
	 */
	public void getContact(View v) {
		// 跳至联系人界面
		Intent intent = new Intent(this, ContactActivity.class);
		startActivityForResult(intent, 0);
	}

	public void friends(View v) {
		wechatShare(1);
	}

	public void wechat(View v) {
		wechatShare(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO results are forwarded before the request-code handling, whatever the request code.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {

		// Handles a system contact pick: the returned contact URI is queried, moved to its first
		// row and read by getContactPhone.
		case 1:
			// 联系人选择
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Cursor cursor = managedQuery(uri, null, null, null, null);
				cursor.moveToFirst();// 起始位置
				// 获取联系人电话
				String contactPhone = getContactPhone(cursor);
				mNumber.setText("" + contactPhone);
			}
			break;
		}
		// Runs whatever the request code: result code 3 with a "phone" extra fills the field after
		// trimming and removing inner spaces, and a blank value leaves the field unchanged.
		if (data != null && data.getStringExtra("phone") != null
				&& resultCode == 3) {
			String phoneNumber = data.getStringExtra("phone").trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = phoneNumber.replace(" ", "");
				mNumber.setText(phoneNumber);
			}

		}
	}

	// 获取联系人电话
	private String getContactPhone(Cursor cursor) {
		// Returns "" when the contact has no number. Otherwise it walks every phone row for the
		// contact id and keeps overwriting phoneResult, so the last row wins: a contact with a
		// mobile and a work number yields whichever row the provider returns last.
		int hasPhoneColumn = cursor
				.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);
		int hasPhoneNumber = cursor.getInt(hasPhoneColumn);
		String phoneResult = "";
		if (hasPhoneNumber > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(PhoneLookup._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					phone.getInt(typeindex);
					phoneResult = phone.getString(index);
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return phoneResult;
	}

	/**
	 * flag 0 shares to a WeChat chat with the fixed title "悦康"; any other value shares to the
	 * timeline with the invite text as the title. The title and description read servantInfo
	 * inside try blocks, so when it is missing they are left unset instead of throwing. Nothing
	 * happens when wxApi is null, and a failed sendReq is only logged.
	 */
	private void wechatShare(int flag) {
		if (null != wxApi) {
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(getApplicationContext(), "您还未安装微信客户端",
						Toast.LENGTH_SHORT).show();
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shortUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);

				if (flag == 0)
					msg.title = "悦康";
				else {
					try {
						msg.title = BaseApplication.servantInfo.getSrinfo()
								.getName()
								+ "邀请您加入悦康大家庭，成为创业者" + "\n" + shortUrl;
					} catch (Exception e) {
					}
				}
				try {
					msg.description = BaseApplication.servantInfo.getSrinfo()
							.getName()
							+ "邀请您加入悦康大家庭，成为创业者" + "\n" + shortUrl;
				} catch (Exception e) {
				}
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is the current time in milliseconds, giving a fresh value per
				// request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				if (!wxApi.sendReq(req)) {
					System.out.println("微信失败");
				}
			}
		}
	}

	/**
	 * Starts SSO authorization with the listed scopes; the outcome reaches AuthListener only after
	 * onActivityResult passes the result to mSsoHandler.
	 */
	private void weiboAuth() {
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.footbath.example/jishidown.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(RewordOppActivity.this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 微博认证授权回调类。SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session only shows a toast; an invalid one shows the "code" value from the
			// bundle when present.
			if (mAccessToken.isSessionValid()) {
				System.out.println(mAccessToken.toString());
				Toast.makeText(RewordOppActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
			} else {
				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");
				String message = "签名错误";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}

				Toast.makeText(RewordOppActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(RewordOppActivity.this, "取消分享",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(RewordOppActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Starts authorization and, in the same call and without waiting for it, builds and sends the
	 * share; content stays null if servantInfo is missing. The share API is created and registered
	 * on each call, and the reply returns through onNewIntent to onResponse.
	 */
	public void weibo(View view) {
		weiboAuth();
		String content = null;
		try {
			content = (BaseApplication.servantInfo.getSrinfo().getName()
					+ "邀请您加入悦康大家庭，成为创业者" + "\n" + shortUrl);
		} catch (Exception e) {
		}
		// Recreates the WeChat API only when the instance from onCreate is missing.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, ContantsUtil.WX_APP_ID);
			wxApi.registerApp(ContantsUtil.WX_APP_ID);
		}
		System.out.println(content);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(RewordOppActivity.this,
				ContantsUtil.APP_KEY);
		mWeiboShareAPI.registerApp();

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMessage.textObject = textObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		if (mWeiboShareAPI.sendRequest(RewordOppActivity.this, request)) {
			System.out.println("发送请求消息到微博，唤起微博分享界面");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Each result is only logged; codes other than these three are ignored.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			System.out.println("WEIBO_OK");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			System.out.println("WEIBO_CANCEL");
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			System.out.println("WEIBO_FAIL" + baseResp.errMsg);
			break;
		}

	}

}
