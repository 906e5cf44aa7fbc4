/*
 * Reset-password screen reached with a phone number and SMS code in the intent. The submit button
 * runs updatePwd, which checks that both password fields are filled and equal, then posts a
 * protobuf reset request. Return code 1 clears the stored login, opens the login screen and closes
 * this one. Every sc_code reply is also passed to Hint for a message.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op.cs_rq_repwd;
import msg.protobuf.data.Op.sc_code;

/**
 * 用户忘记密码修改密码逻辑页面
 *
 */
public class ChangePasswordActivity extends Activity {
	private String phone;
	private String authCode;
	private EditText pwd;
	private EditText twoPwd;
	private String newPwd;
	private String confPwd = "";
	private TextView error;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		Intent intent = getIntent();
		// Both values come from the previous screen, using the "tel" and "authCode" extras.
		phone = intent.getStringExtra("tel");
		authCode = intent.getStringExtra("authCode");
		init();

		System.out.println(phone);
	}

	/**
	 * 初始化控件并设置提交按钮的点击事件
	 */
	public void init() {
		error = (TextView) findViewById(R.id.error);
		submit = (Button) findViewById(R.id.sumbit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置密码
				updatePwd();
			}
		});

	}

	public void updatePwd() {
		// 获取新密码
		pwd = (EditText) findViewById(R.id.newPwd);
		twoPwd = (EditText) findViewById(R.id.confPwd);
		newPwd = pwd.getText().toString().trim();
		confPwd = twoPwd.getText().toString().trim();
		// The checks run in order, so an empty first field is reported before an empty
		// confirmation.
		if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confPwd)) {
			Toast.makeText(getApplicationContext(), "确认密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(confPwd)) {
			// A mismatch only shows the error label. The success path hides it again.
			error.setVisibility(View.VISIBLE);
		} else {
			error.setVisibility(View.INVISIBLE);
			cs_rq_repwd.Builder op = cs_rq_repwd.newBuilder();
			Data.repwd_info.Builder data = Data.repwd_info.newBuilder();
			data.setPhone(phone);
			// The code must be a numeric string. A null or non-numeric value makes parseInt throw.
			data.setSmscode(Integer.parseInt(authCode));
			data.setNewpwd(newPwd);
			op.setPbdata(data);
			new CAUtil(this.getApplicationContext());
			byte[] result = op.build().toByteArray();
			HttpUtil.request(
					"https://203.0.113.10:8080/reg",
					"post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.RE_PWD, result),
					new HttpUtil.CallBack() {
						public void err(ProBuf proBuf) {
							Toast.makeText(getApplicationContext(),
									"修改密码失败", Toast.LENGTH_SHORT).show();
						}

						public void callback(ProBuf proBuf) {
							if (proBuf.getObj() instanceof sc_code) {
								sc_code acode = (sc_code) proBuf.getObj();
								System.out
										.println(acode.getReturncode()
												.getReturncode());
								int code = acode.getReturncode()
										.getReturncode();
								switch (code) {
								// Return code 1 leads to the login screen, deletes the saved login
								// info and closes this screen. Hint.hint still runs after it for
								// every code.
								case 1:
									Intent intent = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									startActivity(intent);
									new LoginInfoDao(getApplicationContext())
											.delete();
									finish();
									break;
								}
								Hint.hint(code, getApplicationContext());

							} else {
								// A reply that is not an sc_code is handled like a network error
								// and shows the failure toast.
								err(proBuf);
							}

						};

					});
		}
	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void back(View v) {

		finish();
	}
}
