/*
 * Shows a prompt with two actions: complete opens RegisterStep1Activity and closes this screen,
 * and back only closes it.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;

/**
 * 注册成功,提示完善资料
 */
public class CompleteInfoActiviity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
	}

	/**
	 * 去完善资料
	 */
	public void complete(View v) {
		// No isRejected extra is added, so RegisterStep1Activity reads false and hides its
		// rejection notice.
		startActivity(new Intent(this, RegisterStep1Activity.class));
		finish();
	}

	public void back(View v) {
		finish();
	}

}
