/*
 * A dialog with no title showing the dialog_loading layout; it cannot be cancelled, so its owner
 * has to dismiss it.
 */
package com.eltaro.app.JS.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.eltaro.app.JS.R;

/**
 * A modal loading dialog.
 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCancelable(false);
	}
}
