/*
 * On any broadcast it receives, schedules two repeating services through PollingUtils:
 * PollingService with interval 5 and AutoAcceptOrderService with interval 420.
 */
package com.eltaro.app.JS.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltaro.app.JS.footbath.util.PollingUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PollingUtils.startPollingService(context, 5, PollingService.class,
				"com.eltaroJs.service.PollingService");
		// 7 * 60 = 420, in whatever interval unit PollingUtils uses.
		PollingUtils.startPollingService(context, 7 * 60,
				AutoAcceptOrderService.class, AutoAcceptOrderService.ACTION);
	}

}
