/*
 * Shows the user agreement, which is an HTML file bundled with the app, in a WebView under a
 * shared title bar. Its title is set in code and its edit control is hidden.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltaro.app.JS.R;

/**
 * 用户协议
 */
public class ProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		// The return view is wired in code here rather than through a layout onClick method.
		findViewById(R.id.return_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("用户协议");
		findViewById(R.id.edit).setVisibility(View.GONE);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl("file:///android_asset/jishi_protocol.html");
	}

}
