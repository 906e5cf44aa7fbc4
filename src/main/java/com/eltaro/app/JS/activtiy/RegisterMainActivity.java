/*
 * Drives a registration screen that checks a user name, password, phone number and SMS code, then
 * sends the form to the server as protobuf messages over HTTP. Name checks, SMS requests and
 * registration each build an Op message, prefix it with a request code through
 * ProtoBufUtil.byteMerger and post it with HttpUtil, handling the reply in a callback. The
 * "用户名已存在" text in ts is shared state: choiceName writes it from the server reply and chicoeNull
 * reads it to block registration. A successful registration stores the returned user id and moves
 * on to CompleteInfoActiviity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.LonLat;
import com.eltaro.app.JS.bean.RegisterInfo;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.CheckUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.LineEditText;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 注册
 */
public class RegisterMainActivity extends Activity {

	/**
	 * Created in onCreate after init, so it stays null if layout inflation or init throws.
	 */
	private TimeCount time;// 倒计时
	private LineEditText username, tel_num, smscode, password, confirm_pwd;
	private Button getCode;
	private RadioButton male;// 男
	/**
	 * Rebuilt by each chicoeNull call and read by submit only after chicoeNull returns true.
	 */
	private RegisterInfo info;
	TextView ts_2, chicoe_tv;
	private TextView ts;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {

			setContentView(R.layout.activity_resigter_main);
			init();
			// Runs for 120000 ms with 1000 ms ticks, which is the 120-second lock on the code
			// button.
			time = new TimeCount(120000, 1000);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "异常请检查数据", Toast.LENGTH_SHORT).show();
		}
		
		// Runs outside the try, so it still looks up the title views when init has failed.
		changeTitle();
	}

	public void changeTitle(){
		TextView return_tv=(TextView)findViewById(R.id.return_tv);
		return_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView edit=(TextView)findViewById(R.id.edit);
		edit.setVisibility(View.GONE);
		TextView title=(TextView)findViewById(R.id.title);
	}
    /**
     * 协议
     */
    public void protocol(View v){
        Intent intent =new Intent(getApplicationContext(),ProtocolActivity.class);
        startActivity(intent);
    }
	/**
	 * Called on every focus change of the user name field, both gaining and losing focus, so the
	 * name is checked with the server each time the user leaves the field.
	 */
	public void choiceName() {
		final String name = username.getText().toString().trim();
		ts = (TextView) findViewById(R.id.ts);
		Op.cs_action_qy.Builder op = Op.cs_action_qy
				.newBuilder();
		System.out.println(name);
		op.setId(name);
		byte[] result = op.build().toByteArray();
		// The request code here is a literal, unlike the named ContantsUtil codes used for the SMS
		// and registration requests.
		HttpUtil.request("https://203.0.113.10:8080/reg", "post",
				ProtoBufUtil.byteMerger(41755, result), new HttpUtil.CallBack() {

					@Override
					public void callback(ProBuf probuf) {
						if (probuf.getObj() instanceof Op.sc_code) {
							Op.sc_code acode = (Op.sc_code) probuf.getObj();

							// A return code of 1 leaves the hint as it is. A code of 0 writes
							// "用户名已存在", which chicoeNull later matches to refuse registration. Any
							// other code does nothing.
							int state=acode.getReturncode().getReturncode();
							switch (state) {
								case 1:
									break;
								case 0:

									ts.setText("用户名已存在");
									ts_2.setVisibility(View.GONE);
									ImageView chicoeName=(ImageView)findViewById(R.id.name_ts);
									chicoeName.setVisibility(View.VISIBLE);
									chicoeName.setImageResource(R.drawable.icon_close);
									break;
							}

						} else {
							// err is empty here, so a reply of another type is ignored.
							err(probuf);
						}
					}

					@Override
					public void err(ProBuf proBuf) {
					}
				});

	}

	/**
	 * 获得收到字符串的长度
	 *
	 * @param s
	 * @return
	 */
	public static int getWordCount(String s) {
		// Each char in the 0 to 255 range counts 1 and anything else counts 2, so "ab中" gives 1 +
		// 1 + 2 = 4. The loop steps one char at a time, so a character outside the Basic
		// Multilingual Plane is visited at both surrogate positions and adds 4.
		int length = 0;

		for (int i = 0; i < s.length(); i++) {
			int ascii = Character.codePointAt(s, i);
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;

		}
		return length;

	}

	private void init() {
		username = (LineEditText) findViewById(R.id.username);
		ts = (TextView) findViewById(R.id.ts);
		ts_2 = (TextView) findViewById(R.id.ts_2);


		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Resetting ts on every edit also clears a "用户名已存在" message, so after an edit
				// chicoeNull no longer sees the name as taken until choiceName runs again.
				ts.setText("2-12位字符之间");
				ts_2.setText("(包含中文/数字/字母/下划线)");
				ts_2.setVisibility(View.VISIBLE);
				String name = username.getText().toString().trim();
				ImageView chicoeName=(ImageView)findViewById(R.id.name_ts);

					int count=getWordCount(name);
					// A count of 3 to 12 shows a tick, 1 to 2 or above 12 shows a cross, and 0
					// (empty field) hides the icon. The count==0 check runs last, so it wins for
					// empty input.
					if (count > 12 || (count<3 && count!=0)) {
						ts.setText("2-12位字符之间");
						ts_2.setText("(包含中文/数字/字母/下划线)");
						ts_2.setVisibility(View.VISIBLE);

						chicoeName.setImageResource(R.drawable.icon_close);
						chicoeName.setVisibility(View.VISIBLE);
					}else{
						ts.setText("2-12位字符之间");
						ts_2.setText("(包含中文/数字/字母/下划线)");
						ts_2.setVisibility(View.VISIBLE);
					}
					if(count<=12 && count>=3){
						chicoeName.setImageResource(R.drawable.icon_tick);
						chicoeName.setVisibility(View.VISIBLE);
					}
					if (count==0) {
						chicoeName.setVisibility(View.GONE);
					}
			}
		});
		// Fires on both focus gain and focus loss, since hasFocus is not checked.
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				choiceName();
			}
		});
		// 男，女初始化
		male = (RadioButton) findViewById(R.id.male);

		// 密码EditText初始化
		password = (LineEditText) findViewById(R.id.password);
		// 再次输入密码初始化
		confirm_pwd = (LineEditText) findViewById(R.id.confirm_pwd);
		// 手机号码EditText初始化

		tel_num = (LineEditText) findViewById(R.id.tel_num);
		// Phone input type limits the soft keyboard for both the phone and code fields. Whether
		// input is numeric is still checked later in CheckUtil and Integer.parseInt.
		tel_num.setInputType(InputType.TYPE_CLASS_PHONE);
		// 验证码EditText初始化
		smscode = (LineEditText) findViewById(R.id.smscode);
		smscode.setInputType(InputType.TYPE_CLASS_PHONE);
		// 获取验证码
		getCode = (Button) findViewById(R.id.code);
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getAuthCode();
			}
		});
		// 注册Button初始化
		Button register = (Button) findViewById(R.id.register_bt);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				regsiter();
			}
		});
		final ImageView choice_pwd = (ImageView) findViewById(R.id.choice_pwd);
		chicoe_tv = (TextView) findViewById(R.id.chicoe_tv);
		// Reacts only to password edits. An empty field leaves both icons as they were. A length
		// of 6 to 18 characters, after trimming, shows the tick, and any other length shows the
		// chicoe_tv hint.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = password.getText().toString().trim().length();
				if (len != 0) {
					if (len < 6 || len > 18) {
						chicoe_tv.setVisibility(View.VISIBLE);
						choice_pwd.setVisibility(View.INVISIBLE);
					} else {
						choice_pwd.setVisibility(View.VISIBLE);
						choice_pwd.setImageResource(R.drawable.icon_tick);
						chicoe_tv.setVisibility(View.INVISIBLE);
					}
				}

			}
		});
		final ImageView error_img=(ImageView)findViewById(R.id.error_img);
		// Compares against the current password only when the confirmation field changes, so
		// editing the password afterwards does not refresh error_img.
		confirm_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = password.getText().toString().trim();
				String enPwd = confirm_pwd.getText().toString().trim();
				if (pwd.equals(enPwd)&&!TextUtils.isEmpty(pwd)) {
					error_img.setImageResource(R.drawable.icon_tick);
				} else {
					error_img.setImageResource(R.drawable.icon_close);
				}
			}

		});

	}

	/**
	 * Checks the fields in a fixed order: name, sex, password, confirmation, phone, then SMS code.
	 * Each value is copied into a fresh info object. The first failed check shows one toast and
	 * the method returns false, so true means every field passed.
	 */
	public boolean chicoeNull() {
		boolean flag = false;
		info = new RegisterInfo();
		String name=username.getText().toString().trim();
		// getBytes uses the platform default charset, which is UTF-8 on Android. Each Chinese
		// character therefore takes 3 bytes, so five of them (15 bytes) are rejected here even
		// though their word count is 10.
		byte[] nameBytes=name.getBytes();
		if(nameBytes.length>12){
			Toast.makeText(getApplicationContext(), "用户名格式错误", Toast.LENGTH_SHORT).show();
		}else{
			// Depends on the text choiceName last put in ts, which is the only sign here of a
			// duplicate name.
			String rep=ts.getText().toString().trim();
			if("用户名已存在".equals(rep)){
				Toast.makeText(getApplicationContext(), "用户名重复", Toast.LENGTH_SHORT).show();
			}else{
				info.userName = username.getText().toString().trim();
				int count=getWordCount(info.userName);
				if (TextUtils.isEmpty(info.userName)) {
					Toast.makeText(getApplicationContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
				}else if(count>12 || count<3){
					Toast.makeText(getApplicationContext(), "用户名格式错误", Toast.LENGTH_SHORT).show();
				}else{
					if (male.isChecked()) {
						info.sex = 1;
					} else {
						info.sex = 0;
					}
					info.password = password.getText().toString().trim();
					if (TextUtils.isEmpty(info.password)) {
						Toast.makeText(getApplicationContext(), "请设置密码", Toast.LENGTH_SHORT).show();
					}else if(info.password.length()< 6 || info.password.length()>18){
						Toast.makeText(getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT).show();
					}else{
						info.confirm_pwd = confirm_pwd.getText().toString().trim();
						if (TextUtils.isEmpty(info.confirm_pwd)) {
							Toast.makeText(getApplicationContext(), "请再次输入密码", Toast.LENGTH_SHORT)
									.show();
						} else if (!info.confirm_pwd.equals(info.password)) {
							Toast.makeText(getApplicationContext(), "两次密码输入不一样", Toast.LENGTH_SHORT)
									.show();
						} else {
							info.tel_num = tel_num.getText().toString().trim();
							if (TextUtils.isEmpty(info.tel_num)) {
								Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT)
										.show();
							} else if (!CheckUtil.checkNumber(info.tel_num)) {
								Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
										Toast.LENGTH_SHORT).show();
							} else {
								info.smscode = smscode.getText().toString().trim();
								if (TextUtils.isEmpty(info.smscode)) {
									Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT)
											.show();
								} else {
									flag = true;
								}

							}

						}
					}
				}

			}
		}


		return flag;

	}

	public void getAuthCode() {
		System.out.println("进入获取验证码方法");
		String phone = tel_num.getText().toString().trim();
		// The phone field is locked before validation and unlocked again on each failure path.
		// After a successful send it stays locked.
		tel_num.setEnabled(false);
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			tel_num.setEnabled(true);
		} else if (!CheckUtil.checkNumber(phone)) {
			tel_num.setEnabled(true);
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// The timer starts before the request is sent, and its onTick keeps the button
			// unclickable while the reply is pending.
			time.start();
			Op.cs_rq_sms.Builder op = Op.cs_rq_sms
					.newBuilder();
			Data.sms_code.Builder data = Data.sms_code.newBuilder();
			data.setPhone(phone);
			System.out.println(phone);
			op.setCode(data);
			op.setCodetype(0);
			 CAUtil ca= new CAUtil(getApplicationContext());
			byte[] result = op.build().toByteArray();
			HttpUtil.request("https://203.0.113.10:8080/reg", "post",
					ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.SMS_CODE, result), new HttpUtil.CallBack() {

						@Override
						public void callback(ProBuf probuf) {
							if (probuf.getObj() instanceof Op.sc_code) {
								Op.sc_code acode = (Op.sc_code) probuf.getObj();
								if(acode.getReturncode().getReturncode()==ReturnCode.SUCESS){
									Toast.makeText(getApplicationContext(),
											"验证码发送成功", Toast.LENGTH_SHORT)
											.show();
								}else {
									err(probuf);
								}
							} else {
								err(probuf);
							}
						}

						@Override
						public void err(ProBuf proBuf) {
							// The phone field is re-enabled before the cast, so it is unlocked
							// even if the cast throws and the rest of the block is skipped.
							tel_num.setEnabled(true);
							try{
								Op.sc_code acode = (Op.sc_code) proBuf.getObj();
								int state=acode.getReturncode().getReturncode();
								Hint.hint(state, getApplicationContext());
								// Stopping the countdown and restoring the button lets the user
								// ask for a new code at once after a failed send.
								time.cancel();
								getCode.setText("重新验证");
								getCode.setClickable(true);
							}catch (Exception e){

							}


						}
					});
		}

	}

	private void regsiter() {

		// Registration is attempted only when an active network is reported. Otherwise a toast is
		// shown and nothing is sent.
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			submit();
		} else {
			// 没有可用网络
			Toast.makeText(getApplicationContext(), "无互联网连接,请检查", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 发送注册信息
	 */
	public void submit() {
		if (chicoeNull()) {
			System.out.println("注册方法");
			Op.cs_rgservant.Builder op = Op.cs_rgservant
					.newBuilder();
			op.setUsername(info.userName);
			op.setGender(info.sex);
			op.setPhone(info.tel_num);
			op.setPwd(info.password);
			try{
				// The code is sent as an int. A non-numeric entry such as "12a4" shows a toast and
				// returns before any request is made, and leading zeros are dropped, so "0123" is
				// sent as 123.
				op.setSmscode(Integer.parseInt(info.smscode));
			}catch (Exception e){
				Toast.makeText(getApplicationContext(), "验证码有错", Toast.LENGTH_SHORT).show();
				return;
			}

			op.setRmphone("");
			// City and address default to empty strings when null. Longi is passed to setLot and
			// Lati to setLon.
			LonLat lonLat=BaseApplication.lonlat;
			if(lonLat.city!=null){
				op.setCity(lonLat.city);
			}else{
				op.setCity("");
			}
			if(lonLat.address!=null){
				op.setArea(lonLat.address);
			}else{
				op.setArea("");
			}
			if (lonLat.Longi!=0.0) {
				op.setLot(lonLat.Longi);
			}else{
				op.setLot(0.0);
			}
			if (lonLat.Lati!=0.0) {
				op.setLon(lonLat.Lati);
			}else{
				op.setLon(0.0);
			}
			op.setSrc("应用宝");
			CAUtil ca=new CAUtil(getApplicationContext());
			byte[] result = op.build().toByteArray();
			HttpUtil.request("https://203.0.113.10:8080/reg", "post",
					ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.REGISTER_TECH, result), new HttpUtil.CallBack() {

						@Override
						public void callback(ProBuf probuf) {
							if (probuf.getObj() instanceof Op.sc_code) {
								System.out.println("返回的是"+probuf.getCode());
							}
							// An sc_code reply only shows the Hint message for its return code and
							// leaves the screen open.
							if (probuf.getObj() instanceof Op.sc_code) {
								Op.sc_code acode = (Op.sc_code) probuf.getObj();
								System.out.println(acode.getReturncode()
										.getReturncode());
								int state=acode.getReturncode().getReturncode();
								Hint.hint(state, getApplicationContext());
							}
							// A login result means registration succeeded. The id is saved through
							// UserDao and set in BaseApplication.UID before the next activity
							// starts, and finish removes this screen from the back stack.
							if (probuf.getObj() instanceof Op.sc_loginrst) {
								System.out.println("hahahahahha:"
										+ probuf.getCode());
								System.out.println("进入了获取信息------------------------");
								Op.sc_loginrst op = (Op.sc_loginrst) probuf.getObj();
								BaseApplication.servantInfo = op.getSinfo();
								String id = BaseApplication.servantInfo
										.getSrinfo().getId();
								UserDao dao = new UserDao(getApplicationContext());
								dao.addUid(id);
								BaseApplication.UID = id;
								System.out.println("uid----------"
										+ BaseApplication.servantInfo
												.getSrinfo().getId());
								Intent intent = new Intent(
										getApplicationContext(),
										CompleteInfoActiviity.class);
								startActivity(intent);
								finish();

							}

						}

						@Override
						public void err(ProBuf proBuf) {
							// Shows the same generic toast whatever the failure was.
							Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
									.show();

						}
					});
		}

	}

	public void back(View v) {
		finish();

	}

	/**
	 * While counting down, each tick disables the code button and shows the whole seconds left.
	 * For example, 119500 ms gives 119500 / 1000 = 119, shown as "119秒". When the timer finishes,
	 * the button is re-enabled with the retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode.setText("重新验证");
			getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode.setClickable(false);
			getCode.setText(millisUntilFinished / 1000 + "秒");

		}
	}

}
