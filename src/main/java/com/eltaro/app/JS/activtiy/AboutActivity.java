/*
 * Shows the app's label and version name, both read from the package manager, on a screen without
 * a title bar; back closes it.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltaro.app.JS.R;

/**
 * 关于:应用名称和版本号
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because window features
		// cannot be requested once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		// If the lookup throws, the exception is only printed and the version field keeps whatever
		// text the layout gave it.
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本号:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the public single-View form that android:onClick in a layout needs.
	 */
	public void back(View v) {
		finish();
	}

}
