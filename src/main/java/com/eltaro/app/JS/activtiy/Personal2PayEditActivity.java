/*
 * Lets the user pick a bank from the entries_bank spinner and enter a card number, then sends both
 * for BaseApplication.UID as an Op.cs_wallets through HttpUtil. onCreate prefills the card and
 * preselects the bank from the extras. On a success code, save stores the values locally, sends a
 * broadcast and reopens Personal2PayActivity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import msg.protobuf.data.Op;

public class Personal2PayEditActivity extends Activity {
	
	private Spinner sp_bank;
	private EditText tv_bank_card; // 银行卡号
	private String bankName;
	String bank;
	String cardId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal2_pay_edit_activity);
		inti();
		tv_bank_card = (EditText) findViewById(R.id.tv_bank_card);
		Intent intent=this.getIntent();
		String bankId="null";
		 try {
			 // Appending "" turns a missing extra into the text "null", so the contains("null")
			 // test below also covers absent extras. Example: no "bankId" extra gives "null", and
			 // the field shows the placeholder.
			 bankId=intent.getStringExtra("bankId")+"";
			 bankName=intent.getStringExtra("bankName")+"";
				
			} catch (Exception e) {
				
				
			}
		 
		if (!bankId.contains("null")) {
		tv_bank_card.setText(bankId);
		} else {
		// The placeholder is set as real text, not a hint, so saving without editing fails the
		// 19-digit check.
		tv_bank_card.setText("你还未设置");
		}
		// Only these four exact names choose a spinner position; any other name, including "null",
		// leaves the default selection.
		if("农业银行".equals(bankName)){
			sp_bank.setSelection(1);
		}else if("工商银行".equals(bankName)){
			sp_bank.setSelection(2);
		}else if("建设银行".equals(bankName)){
			sp_bank.setSelection(3);
		}else if("中国银行".equals(bankName)){
			sp_bank.setSelection(4);
		}
	}

	public void inti() {
		UserDao dao = new UserDao(getApplicationContext());

		changeTitle();
		setSpinner();
	}

	public void setSpinner() {
		sp_bank = (Spinner) findViewById(R.id.sp_bank);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.entries_bank, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		sp_bank.setAdapter(adapter);
		
		sp_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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
	 * The card must be exactly 19 digits (\d matches ASCII digits by default in Java), so a
	 * 16-digit number or one with spaces is rejected. The placeholder spinner entry is rejected
	 * after that check.
	 */
	public void save() {
		
		Spinner sp_bank = (Spinner) findViewById(R.id.sp_bank);
		bank = sp_bank.getSelectedItem().toString();
		TextView bank_card = (TextView) findViewById(R.id.tv_bank_card);
		cardId = bank_card.getText().toString().trim();
		String reg = "^\\d{19}$";
		
		if(!cardId.matches(reg)){
			Toast.makeText(this, "请填写正确的银行卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(bank.equals("请选择银行")){
			Toast.makeText(this, "请选择银行", Toast.LENGTH_SHORT).show();
			return;
		}
		
		UserDao dao = new UserDao(getApplicationContext());
		Op.cs_wallets.Builder op = Op.cs_wallets.newBuilder();
		String uid = BaseApplication.UID;
		op.setUid(uid);
		op.setBankcard(""+cardId);
		System.out.println(bank);
		op.setBank(bank);
		CAUtil util = new CAUtil(getApplicationContext());
		byte[] result = op.build().toByteArray();
		System.out.println(op);
		// The body is the serialized message passed with 40960 through ProtoBufUtil.byteMerger.
		// Local data changes only on a success code. A non-sc_code response goes to err, and a
		// non-success sc_code shows nothing.
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil
				.byteMerger(40960, result), new HttpUtil.CallBack() {

	
			@Override
			public void callback(ProBuf probuf) {
				if (probuf.getObj() instanceof Op.sc_code) {
					Op.sc_code acode = (Op.sc_code) probuf.getObj();
					System.out.println("返回码" + acode.getReturncode().getReturncode());
					if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_SHORT).show();
						UserDao dao = new UserDao(getApplicationContext());
						// The new card is stored through both updateBankInfo and updateBankCard.
						dao.updateBankInfo(bank,cardId, BaseApplication.UID);
						dao.updateBankCard(cardId);
						// The broadcast action is the PersonalMainActivity class name, and the
						// intent carries no extras.
						Intent intent1 = new Intent("com.eltaro.app.JS.activtiy.PersonalMainActivity");
						sendBroadcast(intent1);
						Intent intent = new Intent(getApplicationContext(),
								Personal2PayActivity.class);
						intent.putExtra("bankId", cardId);
						intent.putExtra("bankName", bank);
						// Personal2PayActivity fills its views from UserDao rather than from these
						// extras, so it shows the values just written locally.
						startActivity(intent);
						finish();
					}
				} else {
					err(probuf);
				}
			}

			@Override
			public void err(ProBuf proBuf) {
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Cancel only finishes; the previous Personal2PayActivity finished itself before opening this
	 * screen, so cancelling does not return to it.
	 */
	public void changeTitle() {
		TextView return_tv = (TextView) findViewById(R.id.return_tv);
		return_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setText("保存");
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		return_tv.setText("取消");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收款方式");
	}
}
