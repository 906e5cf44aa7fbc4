/*
 * Shows a waiting-for-review screen whose one action, toLogin, opens LoginActivity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;

/**
 * 资料已提交,等待审核
 */
public class ExamineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine);
	}

	/**
	 * Finishing after starting login removes this screen from the back stack, so pressing back on
	 * login does not return here.
	 */
	public void toLogin(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

}
