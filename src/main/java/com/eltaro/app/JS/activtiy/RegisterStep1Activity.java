/*
 * First registration step: it reads the isRejected flag from the starting intent and shows the
 * rejection notice only when the flag is true. When next is tapped, it passes the same flag on to
 * RegisterStep2Activity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;

/**
 * 注册第一步:资料填写须知,进入第二步个人资料
 */
public class RegisterStep1Activity extends Activity {
	/**
	 * Stays false when the starting intent has no such extra.
	 */
	private boolean isRejected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step1);
		isRejected = getIntent().getBooleanExtra("isRejected", false);
		// 审核未通过时提示重新提交
		findViewById(R.id.tv_rejected).setVisibility(isRejected ? View.VISIBLE : View.GONE);
	}

	public void next(View v) {
		Intent intent = new Intent(this, RegisterStep2Activity.class);
		intent.putExtra("isRejected", isRejected);
		startActivity(intent);
		// Finishing removes this step from the back stack, so pressing back on step two does not
		// land here.
		finish();
	}

	public void back(View v) {
		finish();
	}

}
