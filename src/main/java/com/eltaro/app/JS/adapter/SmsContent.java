/*
 * Observes content changes and, on each change, queries the SMS inbox newest first. It takes the
 * body of the first message and writes the first standalone run of 4 to 6 digits into verifyText.
 * Registering and unregistering the observer is up to the caller. onChange runs on the given
 * handler's thread, which has to be the main thread because it sets text on a view.
 */
package com.eltaro.app.JS.adapter;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and puts the verification code of the newest received message into the
 * given field.
 */
public class SmsContent extends ContentObserver {
	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Sorting by "date desc" makes moveToFirst land on the newest message; reading this
		// provider needs the SMS read permission.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			// The code is the first run of 4 to 6 digits in the message.
			Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
			if (matcher.find()) {
				verifyText.setText(matcher.group());
			}
		}
		cursor.close();
	}
}
