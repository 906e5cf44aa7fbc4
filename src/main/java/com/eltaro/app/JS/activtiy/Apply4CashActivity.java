/*
 * Screen that confirms a withdrawal of the amount passed in the intent to the bank card stored
 * locally for the current user. onCreate loads the stored bank name, card number and balance
 * through UserDao. onComfirmCash checks them, posts a cash request and, on success, writes the
 * reduced balance back locally and broadcasts so another screen can react.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;

import msg.protobuf.data.Op.cs_cashmoney;
import msg.protobuf.data.Op.sc_code;

public class Apply4CashActivity extends Activity {
	/**
	 * Requested withdrawal amount. It is 0 when the intent has no "amount".
	 */
	private float amount;
	String bankName;
	String cardNum;
	private TextView bankcard;
	private TextView cashCountTv;
	/**
	 * Locally stored balance. After a successful request it is reduced by amount and saved.
	 */
	float yuer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal6_details_activity);
		UserDao dao = new UserDao(this.getApplicationContext());
		Bank bank = new Bank();
		// The Bank created on the line above is replaced by the record loaded for the current UID.
		bank = dao.findBankInfo(BaseApplication.UID);
		amount = getIntent().getFloatExtra("amount", 0f);
		cardNum = bank.bankCard;
		bankName = bank.bank;
		yuer = bank.balance;
		// Only the bank name is defaulted to empty here. The card number is checked when the user
		// confirms.
		if (bankName == null) {
			bankName = "";
		}
		bankcard = (TextView) findViewById(R.id.tv_bank_card_apply);
		bankcard.setText(cardNum);
		cashCountTv = (TextView) findViewById(R.id.tv_cash_count);
		cashCountTv.setText(amount + "");

	}

	/**
	 * 确认提现的点击事件
	 * 
	 * @param v
	 */
	public void onComfirmCash(View v) {
		String name = BaseApplication.servantInfo.getSrinfo().getName();
		final cs_cashmoney.Builder op = cs_cashmoney.newBuilder();
		// Bank details count as missing if either value is empty or contains the text "null".
		if (TextUtils.isEmpty(bankName) || bankName.contains("null")
				|| TextUtils.isEmpty(cardNum) || cardNum.contains("null")) {
			Toast.makeText(getApplicationContext(),
					"支付方式未填写完善，请填写", Toast.LENGTH_SHORT).show();

		} else {
			// Amounts below 100 are rejected locally, for example 99.5, so no request is sent.
			if (amount < 100) {
				Toast.makeText(getApplicationContext(), "提现不能少于100",
						Toast.LENGTH_SHORT).show();
			} else {
				op.setUid(BaseApplication.UID);
				op.setMoney(amount);
				op.setBank(bankName);
				op.setBankcard(cardNum);
				op.setPhone(BaseApplication.servantInfo.getSrinfo().getPhone());
				op.setName(name);
				System.out.println(bankName);
				op.setCashdate(System.currentTimeMillis());
				System.out.println(op);
				byte[] res = op.build().toByteArray();
				HttpUtil.request("https://203.0.113.10:8080/order", "post",
						ProtoBufUtil.byteMerger(Request_Code.GET_CASH, res),
						new HttpUtil.CallBack() {

							@Override
							public void err(ProBuf proBuf) {

							}

							@Override
							public void callback(ProBuf proBuf) {
								if (proBuf.getObj() instanceof sc_code) {
									sc_code s = (sc_code) proBuf.getObj();
									if (s.getReturncode().getReturncode() == ReturnCode.SUCESS) {
										Toast.makeText(getBaseContext(),
												"提现请求已提交",
												Toast.LENGTH_SHORT).show();

										UserDao dao = new UserDao(
												getApplicationContext());
										// The new balance is computed on the device from the
										// values loaded in onCreate, for example 500 - 120 = 380.
										float balance = yuer - amount;
										dao.updatebalance(balance,
												BaseApplication.UID);
										// Broadcast whose action names the personal main screen,
										// so a receiver registered for that action can refresh.
										Intent intent = new Intent(
												"com.eltaro.app.JS.activtiy.PersonalMainActivity");
										sendBroadcast(intent);
										finish();

									} else {
										Toast.makeText(
												getBaseContext(),
												"申请提现请求出现异常:"
														+ s.getReturncode()
																.getReturncode(),
												Toast.LENGTH_SHORT).show();
									}

								}
							}
						});

			}
		}

	}

	/**
	 * 返回 onClick=back
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
}
