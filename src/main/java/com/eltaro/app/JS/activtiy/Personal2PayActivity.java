/*
 * Shows the bank name and card number stored for BaseApplication.UID, read through
 * UserDao.findBankInfo. Its edit button passes both values to Personal2PayEditActivity as the
 * "bankId" and "bankName" extras and finishes this screen.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.view.DialogLoading;

public class Personal2PayActivity extends Activity {

	TextView bankCard_tv, bankName_tv;
	DialogLoading dialog;
	private String bankId;
	private String bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal2_pay_activity);
		inti();
	}

	

	/**
	 * Any exception while reading or displaying is swallowed, so the views keep their layout text
	 * and bankId/bankName keep whatever was assigned before the failure.
	 */
	public void setText() {
		try {
			bankName_tv = (TextView) findViewById(R.id.bankName_tv);
			bankCard_tv = (TextView) findViewById(R.id.bankCard_tv);
			UserDao dao = new UserDao(getApplicationContext());
			Bank bank= new Bank();
			bank=dao.findBankInfo(BaseApplication.UID);
			bankId=bank.bankCard;
			bankName=bank.bank;
			// A non-empty value containing the text "null" shows a placeholder; otherwise the
			// value is shown as stored.
			if (bankName.contains("null") && !TextUtils.isEmpty(bankName)) {
				bankName_tv.setText("您还未设置");
			} else {
				bankName_tv.setText(bankName);
			}
			if (bankId.contains("null") && !TextUtils.isEmpty(bankId)) {

				bankCard_tv.setText("您还未设置");
			} else {

				bankCard_tv.setText(bankId);
			}

		} catch (Exception e) {
			
		}
	}

	public void inti() {

		UserDao dao=new UserDao(getApplicationContext());
		
		changeTitle();
		setText();
	}

	public void changeTitle() {
		TextView return_tv = (TextView) findViewById(R.id.return_tv);
		return_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Personal2PayEditActivity.class);
				intent.putExtra("bankId", bankId);
				intent.putExtra("bankName", bankName);
				startActivity(intent);
				// Finishing here means the editor's success path, which starts a fresh
				// Personal2PayActivity, does not leave a stale copy on the back stack.
				finish();
				
			}
		});
		return_tv.setText("返回");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收款方式");
	}
}
