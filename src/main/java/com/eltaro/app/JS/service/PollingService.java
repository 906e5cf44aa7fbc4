/*
 * A service whose every start fetches messages through BaseApplication while someone is logged in;
 * it refuses binding by returning null.
 */
package com.eltaro.app.JS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltaro.app.JS.app.BaseApplication;

public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start polls the server notifications, but only while a servant is stored.
		if (BaseApplication.isLogined()) {
			BaseApplication.app.getMessage();
		}
	}
}
