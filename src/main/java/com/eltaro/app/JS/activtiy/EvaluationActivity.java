/*
 * Lets the user rate an order with stars and a comment of up to 140 characters, then submits the
 * rating. The order id and rated user come from the "oid" and "userId" intent extras. onCheck is a
 * click handler that reads the star count from the tapped view's tag, while EdTextWatcher keeps
 * the counter label and the length limit in step with the text. onEvaluation builds a comment_info
 * from these fields and posts it with SENDCOMMENT; a success code shows thanks and closes the
 * screen.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.Date;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class EvaluationActivity extends Activity {
	private Context mContext;
	private LinearLayout startRatings;
	private EditText mEva;
	private TextView mCountEva;
	/**
	 * starCount is the chosen star count from the star's tag. It stays 0 if no star was tapped.
	 */
	private int starCount,isEva;
	private String mUserId;
	private Data.user_info userInfo;
	/**
	 * Defaults to 0 when the intent carries no "oid".
	 */
	private long mOid;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		mUserId = getIntent().getStringExtra("userId");
		mOid = getIntent().getLongExtra("oid", 0);
		isEva = getIntent().getIntExtra("isEva",0);
		mContext = this;
		
		mEva = (EditText) findViewById(R.id.edt_eva);
		mCountEva = (TextView) findViewById(R.id.tv_eva_count);
		mEva.addTextChangedListener(new EdTextWatcher(mEva, mCountEva));
		startRatings = (LinearLayout) findViewById(R.id.start_rating);
	}

	/**
	 * 选择评分星级
	 */
	public void onCheck(View v){
		int length = startRatings.getChildCount();
		// The tag must be a numeric string; a tag of "3" fills children 0 to 2.
		starCount = Integer.parseInt((String)v.getTag());
		
		// Tags beyond the number of stars are ignored. Stars 0 to starCount-1 are filled and the rest
		// cleared.
		if(starCount-1<length){
			for(int i=0;i<length;i++){
				View view = startRatings.getChildAt(i);
				if(i<=starCount-1){
					view.setBackground(getResources().getDrawable(R.drawable.icon_star_sel));
				}else{
					view.setBackground(getResources().getDrawable(R.drawable.icon_star_def));
				}
					
			}
		}
	}
	
	/**
	 * 提交评价
	 * @param v
	 */
	public void onEvaluation(View v){
		Op.cs_cmtcomment.Builder op = Op.cs_cmtcomment.newBuilder();
		Data.comment_info.Builder comInfo = Data.comment_info.newBuilder();
		comInfo.setComment(mEva.getText().toString().trim());
		comInfo.setId(mOid);
		// Sent as a float, e.g. three stars gives 3.0.
		comInfo.setScore(starCount*1f);
		comInfo.setSid(BaseApplication.UID);
		comInfo.setUid(mUserId);
		// Time of the rating in seconds.
		comInfo.setDetime(new Date().getTime()/1000);

		op.setCmt(comInfo);
		op.setCmtype(1);
		
		System.out.println(op);

		
		byte[] res = op.build().toByteArray();
		String url = "https://203.0.113.10:8080/servant";
		HttpUtil.request(url, "post", ProtoBufUtil.byteMerger(Request_Code.SENDCOMMENT, res),
				new HttpUtil.CallBack() {
					@Override
					public void err(ProBuf proBuf) {
						Toast.makeText(mContext, "服务器出错！", 0).show();
					}

					@Override
					public void callback(ProBuf proBuf) {
						// 获取返回码报文
						if (proBuf.getObj() instanceof Op.sc_code) {
							Op.sc_code op = (Op.sc_code) proBuf.getObj();
							// Success closes the screen, while codes 17 and 0 each get a message.
							// Any other code gives the user no feedback.
							if (op.getReturncode().getReturncode() == ReturnCode.SUCESS) {
								Toast.makeText(mContext, "谢谢您的评价", 0).show();
								finish();
							}else if(op.getReturncode().getReturncode() == 17){
								Toast.makeText(mContext, "该订单您之前已经评价了", 0).show();
							}else if(op.getReturncode().getReturncode() == 0){
								Toast.makeText(mContext, "提交失败"+op.getReturncode().getReturncode(), 0).show();
							}	
						}else{
							// A response that is not an sc_code is only logged.
							System.out.println("SHIT---"+proBuf.getObj());
						}
					}

				});
	}
	
	public void back(View v){
		finish();
	}
	//输入字数监听
	private class EdTextWatcher implements TextWatcher {
		EditText editText;
		TextView edCount;
		CharSequence temp;
		public EdTextWatcher(EditText editText,TextView edCount) {
			super();
			this.editText = editText;
			this.edCount = edCount;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the latest text so afterTextChanged can test its length.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the current length. On overflow, setText re-enters this watcher
			// and rewrites the counter with the trimmed length.
			edCount.setText("(" + s.length() + "/" + 140 + ")");
			int selectStart = editText.getSelectionStart();
			int selectEnd = editText.getSelectionEnd();
			// Deletes the character just before the cursor. For example, typing a 141st character
			// at the end removes position 140 and leaves 140 characters, with the cursor placed at
			// 140.
			if (temp.length() > 140) {
				s.delete(selectStart - 1, selectEnd);
				editText.setText(s);
				editText.setSelection(140);
			}
		}
		
	}
	
}
