/*
 * Shows the bundled help page in a WebView with a custom title bar. Links open inside the same
 * WebView. The title bar's return text and the Back key both step back through the WebView history
 * before closing the activity.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eltaro.app.JS.R;

/***
 * 帮助页面--这里主要的加载在固定地址的网页
 *
 */
public class HelpActivity extends Activity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here it runs after super.onCreate, but it must stay before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		changeTitle();

		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);

		webview.loadUrl("file:///" + "android_asset/" + "jishi_help.html");
	}

	public void changeTitle() {
		TextView return_tv = (TextView) findViewById(R.id.return_tv);
		// The listener reads webview at click time, so it works even though webview is assigned
		// after changeTitle runs.
		return_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		return_tv.setText("返回");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("帮助");
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and Back with no history, fall to the default handling, which closes the
		// activity on Back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
