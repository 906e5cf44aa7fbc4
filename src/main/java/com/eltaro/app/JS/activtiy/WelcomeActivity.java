/*
 * Routes startup: on the first launch it opens GuideActivity, when a saved login exists it opens
 * MainActivity, and otherwise it opens LoginActivity. In each case it finishes itself. With the
 * isSkip extra it stays on the welcome layout, where login opens LoginActivity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.VersionDao;

/**
 * 启动页:首次进入显示引导页,已登录进入主页,否则进入登录页。
 * 从登录页返回时(isSkip)停在本页。
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Returning early leaves this screen visible with only the login action, instead of
		// routing again.
		if (getIntent().getBooleanExtra("isSkip", false)) {
			return;
		}
		VersionDao dao = new VersionDao(this);
		Intent intent;
		// isFirstIn() is false until firstIn() has run once; after that, the next launch falls
		// through to the login check.
		if (!dao.isFirstIn()) {
			// 记下已进入过,引导页结束后回到本页时不再显示引导
			dao.firstIn();
			intent = new Intent(this, GuideActivity.class);
		} else if (BaseApplication.isLogined() && !BaseApplication.getLoginInfo().isEmpty()) {
			// 用保存的账号重新获取技师信息
			BaseApplication.getServantInfo();
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		// Finishing keeps the splash off the back stack, so back on the next screen does not
		// reopen it.
		startActivity(intent);
		finish();
	}

	public void login(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

}
