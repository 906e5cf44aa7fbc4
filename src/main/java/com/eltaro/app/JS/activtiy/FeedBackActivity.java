/*
 * Collects user feedback and sends it to the server. When the confirm button is clicked, the code
 * first checks that the content field is not empty. It then builds a feedback_info with the
 * content, the current time in seconds and the user id, and posts it with the SENDFEEDBACK request
 * code. On a success code it opens FeedbackFinishActivity and closes this screen; otherwise it
 * shows a toast and the form stays open.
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
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.Date;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity {

	private EditText contentEdt,themeEdt;
	private Button mComfirmBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		themeEdt = (EditText) findViewById(R.id.edt_theme);
		contentEdt = (EditText) findViewById(R.id.edt_feedback_content);
		mComfirmBtn = (Button) findViewById(R.id.btn_feedback);
		//确认提交
		mComfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the content field is checked, and without trimming, so text made only of
				// spaces passes.
				if(TextUtils.isEmpty(contentEdt.getText().toString())){
					Toast.makeText(FeedBackActivity.this, "请填写反馈意见", Toast.LENGTH_SHORT).show();
				}else{
					// Built before the request and declared final so the callback can start it.
					final Intent intent = new Intent(FeedBackActivity.this,
							FeedbackFinishActivity.class);
					
					  // 发送报文
                    Op.cs_feedback.Builder op = Op.cs_feedback.newBuilder();
                    Data.feedback_info.Builder info = Data.feedback_info.newBuilder();
                    info.setContent(contentEdt.getText().toString());
                    // Seconds since the epoch, narrowed to int.
                    info.setDtime((int)(new Date().getTime()/1000));
                    info.setUid(BaseApplication.UID);
                    op.setFd(info);
                    
                    byte[] res = op.build().toByteArray();
                    String url = "https://203.0.113.10:8080/servant";
                    HttpUtil.request(url, "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.SENDFEEDBACK, res),
                            new HttpUtil.CallBack() {
                                @Override
                                public void err(ProBuf proBuf) {
                                	// On a network error the form stays open, so the user can
                                	// retry.
                                	Toast.makeText(FeedBackActivity.this, "网络连接失败,请检查网络设置", Toast.LENGTH_SHORT).show();
                                }

								@Override
								public void callback(ProBuf proBuf) {
									// Responses that are not an sc_code are ignored without any
									// message.
									if(proBuf.getObj() instanceof Op.sc_code){
										Op.sc_code  op = (Op.sc_code)proBuf.getObj();
										
										// Closing this screen after opening the finish page keeps
										// the form out of the back stack.
										if(op.getReturncode().getReturncode()==ReturnCode.SUCESS){
											 startActivity(intent);
											 FeedBackActivity.this.finish();
										}else{
											Toast.makeText(FeedBackActivity.this, "发送反馈消息失败"+op.getReturncode().getReturncode(), Toast.LENGTH_SHORT).show();
										}
									}
								}

                             

                            });
					
				}
			}
		});
		
	}
	
	/**
	 * 返回键
	 */
	public void back(View v) {
		finish();
	}

}
