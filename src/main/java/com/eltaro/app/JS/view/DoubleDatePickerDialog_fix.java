/*
 * Wraps a DatePicker from the dialog_date_picker layout in an AlertDialog with confirm and cancel
 * buttons. The dialog itself listens to both buttons, but only confirm reports the date to the
 * callback. Both buttons close the dialog, as AlertDialog buttons do.
 */
package com.eltaro.app.JS.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.eltaro.app.JS.R;

/**
 * A dialog picking one date; with isDayVisible false the day column is hidden.
 */
public class DoubleDatePickerDialog_fix extends AlertDialog implements DialogInterface.OnClickListener {
	private final DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}

	public DoubleDatePickerDialog_fix(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		View view = View.inflate(context, R.layout.dialog_date_picker, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePickerStart);
		// The picker is set up with no change listener, and monthOfYear is zero-based, as
		// DatePicker expects.
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		if (!isDayVisible) {
			// The day column is found through the platform's internal id "day"; if that id or view
			// is missing, the day column stays visible.
			int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
			View day = dayId == 0 ? null : mDatePicker.findViewById(dayId);
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus commits any value still being typed into a picker field before the
			// date is read.
			mDatePicker.clearFocus();
			mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
					mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		}
	}
}
