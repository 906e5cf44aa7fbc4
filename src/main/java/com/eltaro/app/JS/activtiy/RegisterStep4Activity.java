/*
 * Runs the fourth registration step, where the user picks a bank from a spinner and enters a card
 * number. On confirm, choice() validates both and stores them in the bank and cardNum fields.
 * save() then posts them as a cs_wallets message, and onComfirm posts a cs_recmoney message with
 * the same values plus a rejection flag taken from the launching intent. A success return code on
 * that second request opens ExamineActivity and closes this screen. The step indicator at the top
 * is drawn from the shared BaseApplication.servantInfo.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Op.cs_recmoney;
import msg.protobuf.data.Op.cs_wallets;
import msg.protobuf.data.Op.sc_code;
import msg.protobuf.data.Op.sc_servant_info;

/**
 * 注册第四步填写银行卡
 */
public class RegisterStep4Activity extends Activity {

	private Spinner mBank;// 银行
	private EditText mBankCard;// 银行卡号
	private View mIndicatorView;
	/**
	 * Read from the launching intent's "isRejected" extra (false when absent) and sent as isreject
	 * 1 or 0 in onComfirm.
	 */
	private boolean isRejected = false;
	/**
	 * Filled only by choice(); save() and onComfirm read bank and cardNum, so choice() must pass
	 * before either of them runs.
	 */
	String bank;
	String cardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resigter_step4);
		mIndicatorView = findViewById(R.id.view_in);
		mBankCard = (EditText) findViewById(R.id.tv_bank_card);
		isRejected = getIntent().getBooleanExtra("isRejected", false); 
		setIndicator(mIndicatorView);
		setSpinner();
		Toast.makeText(this, "请填上您的收款方式", Toast.LENGTH_SHORT).show();
	}

	public void setSpinner() {
		mBank = (Spinner) findViewById(R.id.sp_bank);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.entries_bank,
				R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		mBank.setAdapter(adapter);
		mBank.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Marks steps 1 to 3 (indices 0 to 2) with the completed icon and enabled labels, then
	 * disables the icon whose index equals the registration state; for example, state 2 disables
	 * the third icon. If servantInfo is null, the indicator stays as the layout defines it.
	 */
	private void setIndicator(View view) {
		// 更改指示符状态
		sc_servant_info servantInfo = BaseApplication.servantInfo;
		if (servantInfo != null) {
			List<ImageView> imgs = new ArrayList<ImageView>();
			ImageView step1Iv = (ImageView) view.findViewById(R.id.iv_step1);
			ImageView step2Iv = (ImageView) view.findViewById(R.id.iv_step2);
			ImageView step3Iv = (ImageView) view.findViewById(R.id.iv_step3);
			ImageView step4Iv = (ImageView) view.findViewById(R.id.iv_step4);
			imgs.add(step1Iv);
			imgs.add(step2Iv);
			imgs.add(step3Iv);
			imgs.add(step4Iv);

			List<TextView> tvs = new ArrayList<TextView>();
			TextView step1Tv = (TextView) view.findViewById(R.id.tv_step1);
			TextView step2Tv = (TextView) view.findViewById(R.id.tv_step2);
			TextView step3Tv = (TextView) view.findViewById(R.id.tv_step3);
			TextView step4Tv = (TextView) view.findViewById(R.id.tv_step4);
			tvs.add(step1Tv);
			tvs.add(step2Tv);
			tvs.add(step3Tv);
			tvs.add(step4Tv);

			servantInfo.getSrinfo().getState();

			Drawable complete = getResources()
					.getDrawable(R.drawable.icon_complete);

			// 将 已经完成的资料步骤 按钮设置为可用，并设置完成图片
			for (int i = 0; i < 4; i++) {
				if (i < 3) {
					imgs.get(i).setBackground(complete);
					tvs.get(i).setEnabled(true);
				} else if (i > 3) {
					imgs.get(i).setEnabled(false);
					tvs.get(i).setEnabled(true);
				}
			}

			// 将当前状态对应步骤的图标设置为不可用
			if (BaseApplication.servantInfo != null) {
				int state = BaseApplication.servantInfo.getSrinfo().getState();
				if (state < 3)
					imgs.get(state).setEnabled(false);
			}

		}
	}

	/**
	 * Shows a toast and returns false at the first failed check: missing bank or the "请选择银行"
	 * entry, then an empty card number, then a format mismatch. trim() only removes outer
	 * whitespace, so a number typed with inner spaces still fails the pattern.
	 */
	public boolean choice() {
		bank = mBank.getSelectedItem().toString().trim();
		if (null == bank || "".equals(bank) || "请选择银行".equals(bank)) {
			Toast.makeText(this, "请选择银行", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			cardNum = mBankCard.getText().toString().trim();
			if ("".equals(cardNum)||cardNum==null) {
				Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Exactly 19 digits and nothing else: a 19-digit string passes, while 16 or 18 digits,
			// or any letter or dash, fail.
			String reg = "^\\d{19}$";
			if(!cardNum.matches(reg)){
				Toast.makeText(this, "请填写正确的银行卡号", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Serializes uid, card number and bank into a cs_wallets message and posts it to the servant
	 * endpoint. The callback only logs the return code of an sc_code reply and routes any other
	 * reply to err(), which prints a line; nothing on screen changes.
	 */
	public void save() {
		new UserDao(getApplicationContext());
		cs_wallets.Builder op = cs_wallets.newBuilder();
		String uid = BaseApplication.UID;
		op.setUid(uid);
		op.setBankcard(cardNum);
		op.setBank(bank);
		new CAUtil(getApplicationContext());
		byte[] result = op.build().toByteArray();
		System.out.println(op);
		// The first byteMerger argument works out to (40 << 10) + 0 = 40960.
		HttpUtil.request("https://203.0.113.10:8080/servant", "post",
				ProtoBufUtil.byteMerger((40 << 10) + 0x0, result),
				new HttpUtil.CallBack() {

					@Override
					public void callback(ProBuf probuf) {
						if (probuf.getObj() instanceof sc_code) {
							sc_code acode = (sc_code) probuf.getObj();
							System.out.println("返回码" + acode.getReturncode().getReturncode());
							acode.getReturncode()
									.getReturncode();

						} else
							err(probuf);
					}

					@Override
					public void err(ProBuf proBuf) {
						System.out.println("失败");
					}
				});
	}

	/**
	 * Opens step 3 again and finishes this activity, so this step is not left under it on the back
	 * stack.
	 */
	public void back(View v) {
		Intent intent = new Intent(RegisterStep4Activity.this,
				RegisterStep3Activity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 点击完成此步资料填写验证是否填写银行信息
	 * 
	 * @param v
	 */
	public void onComfirm(View v) {
		// save() is called first, but the registration request below is built and sent right after
		// it returns, without using save()'s reply. Its prefix argument is (107 << 8) + 223 =
		// 27615.
		if (choice()) {
			save();
			cs_recmoney.Builder op = cs_recmoney.newBuilder();
			op.setBank(bank);
			op.setBankcard(cardNum);
			if(isRejected){
				op.setIsreject(1);
			}else{
				op.setIsreject(0);
			}
			System.out.println(BaseApplication.UID);
			op.setUid(BaseApplication.UID);
			byte[] resualt = op.build().toByteArray();
			System.out.println(bank + ": " + cardNum);
			HttpUtil.request("https://203.0.113.10:8080/reg", "post",
					ProtoBufUtil.byteMerger((107 << 8) + 223, resualt),
					new HttpUtil.CallBack() {

						@Override
						public void callback(ProBuf probuf) {
							if (probuf.getObj() instanceof sc_code) {
								sc_code code = (sc_code) probuf.getObj();
								// On success both branches open ExamineActivity, differing only in
								// the Context used, and then this step finishes.
								if (code.getReturncode().getReturncode() == ReturnCode.SUCESS) {
									Toast.makeText(RegisterStep4Activity.this,
											"提交成功", Toast.LENGTH_SHORT).show();
									if(isRejected){
										Intent intent = new Intent(getApplicationContext(),
												ExamineActivity.class);
										startActivity(intent);
									}else{
									Intent intent = new Intent(
											RegisterStep4Activity.this,
											ExamineActivity.class);
									startActivity(intent);
									}
									finish();
								} else {
									// Any other code is shown in a toast and the screen stays open
									// so the user can resubmit; a reply that is not sc_code, and
									// err(), change nothing.
									Toast.makeText(
											RegisterStep4Activity.this,
											"提交出错："
													+ code.getReturncode()
															.getReturncode(),
											Toast.LENGTH_SHORT).show();
								}
							}

						}

						@Override
						public void err(ProBuf proBuf) {
						}
					});
		}
	}
}
