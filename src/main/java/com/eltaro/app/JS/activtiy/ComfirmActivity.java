/*
 * Shows a fixed notice screen without a title bar, whose only action, back, closes it.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;

/**
 * 推荐短信已发送
 */
public class ComfirmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirm);
	}

	/**
	 * Public with one View parameter, as android:onClick requires.
	 */
	public void back(View v) {
		finish();
	}

}
