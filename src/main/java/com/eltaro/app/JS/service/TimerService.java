/*
 * Forwards each start of the service to one listener held in a static field. setLisenter must be
 * called before the service is started, or onStart dereferences null.
 */
package com.eltaro.app.JS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TimerService extends Service {
	/**
	 * Static and shared by every instance; it is only printed here, never changed.
	 */
	public static int progress = 1;
	/**
	 * Static, so the last listener set stays referenced after its owner is gone.
	 */
	private static TimerLisenter mLisenter;
	public static final String ACTION = "com.eltaroJs.service.TimerService";

	public static void setLisenter(TimerLisenter lisenter) {
		mLisenter = lisenter;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("现在时间为" + progress);
		mLisenter.doHandler();
	}

	public interface TimerLisenter {
		public void doHandler();
	}
}
