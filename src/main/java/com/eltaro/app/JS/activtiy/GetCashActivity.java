/*
 * Shows the user's stored balance and bank card, and checks a withdrawal amount before passing it
 * to Apply4CashActivity. onCreate loads the bank record for BaseApplication.UID through UserDao
 * and keeps the balance in yuer. onSure checks the typed amount against a number pattern, a
 * minimum of 100 and that balance, then forwards the amount, card, bank name and balance.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.dao.UserDao;

public class GetCashActivity extends Activity {
	private TextView balance;
	private TextView bankcard;
	String card;
	private String bankName;
	private EditText cashCount;
	private Button submit;
	private double yuer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal5_get_cash_activity);
		balance = (TextView) findViewById(R.id.tv_balance);
		bankcard = (TextView) findViewById(R.id.tv_bank_card_num);
		cashCount = (EditText) findViewById(R.id.edt_cash_count);
	
		try {
			UserDao dao = new UserDao(getApplicationContext());
			Bank bank = new Bank();
			// If this lookup or any later step throws, the catch leaves yuer at 0.0, so every
			// amount that reaches the balance check in onSure is refused.
			bank = dao.findBankInfo(BaseApplication.UID);
			Intent intent = getIntent();
			yuer = bank.balance;
			String yu = yuer + "";
			// Rounds the balance to two decimals, e.g. 158.4 (stored as 158.39999) becomes 15840,
			// then 158.4.
			int twoYu = (int)Math.round(yuer*100);
			yu = twoYu/100.0+ "";
			balance.setText(yu);
			card = bank.bankCard;
			bankName = bank.bank;
			bankcard.setText(card);
		} catch (Exception e) {
		}

	}
	/**
	 * 提现记录
	 * @param v
	 */
	public void record(View v) {
		Intent intent = new Intent(this, BillNewActivity.class);
		// Opens the bill list with the isGetCash flag set to true.
		intent.putExtra("isGetCash", true);
		startActivity(intent);
	}

	public void onSure(View view) {
		String money = cashCount.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			Toast.makeText(this, "请填上您要提现的金额", Toast.LENGTH_SHORT).show();
		} else {
			// 正则表达式
			String reg = "^((\\d+\\.\\d*[1-9]\\d*)|(\\d*[1-9]\\d*\\.\\d+)|(\\d*[1-9]\\d*))$";
			if (!money.matches(reg)) {
				Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT)
						.show();
			} else if (Double.parseDouble(money)<100) {
				Toast.makeText(this, "少于100不能提现 ", Toast.LENGTH_SHORT).show();
			} else {
				// The card check reads the displayed text, which onCreate filled from
				// bank.bankCard.
				String bankId = bankcard.getText().toString().trim();
				if (TextUtils.isEmpty(bankId)) {
					Toast.makeText(this, "银行卡为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// amount is sent as a float extra and yuer as a double extra, so the receiver
					// must read each with the matching typed getter.
					float amount = Float.parseFloat(money);
					if (amount>yuer) {
						Toast.makeText(getApplicationContext(), "提现金额超出本次可提现金额", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(this, Apply4CashActivity.class);
					intent.putExtra("amount", amount);
					intent.putExtra("card", card);
					intent.putExtra("bankName", bankName);
					intent.putExtra("yuer", yuer);
					startActivity(intent);
					finish();
				}
			}
		}

	}

	public void back(View v) {
		finish();
	}

}
