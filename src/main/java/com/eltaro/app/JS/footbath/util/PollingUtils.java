package com.eltaro.app.JS.footbath.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules and cancels a repeating alarm that starts a service, using an explicit intent for the
 * given class and action. stop has to receive the same class and action that start did, because
 * the PendingIntent is matched on them.
 */
public class PollingUtils {

	/**
	 * Starts the service now and then every seconds seconds, with an explicit intent carrying
	 * action.
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, the first start is now, and seconds * 1000L
		// is computed as a long so large periods do not overflow; the system may batch repeating
		// alarms, so the timing is inexact.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, getPendingIntent(context, cls, action));
	}

	/**
	 * Cancels the alarm set for the same class and action, and stops the service.
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, cls, action);
		manager.cancel(pendingIntent);
		// Cancelling the PendingIntent itself means a later getService call builds a new one
		// instead of reusing it.
		pendingIntent.cancel();
		context.stopService(new Intent(context, cls).setAction(action));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with the same class and action yields the same PendingIntent, so a second
		// start replaces the earlier schedule instead of adding another; FLAG_IMMUTABLE is
		// required when targeting newer Android releases.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
