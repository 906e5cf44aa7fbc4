/*
 * Builds dialogs from the dialog_custom layout. The Builder collects a title, a message, a content
 * view, and the button texts and listeners. create then inflates the layout, fills in and reveals
 * only the parts that were set, and wires each button that has text. Parts that were never set
 * keep the visibility the layout gives them. Every setter returns the Builder, so calls can be
 * chained.
 */
package com.eltaro.app.JS.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltaro.app.JS.R;

/**
 * A dialog with an optional title, message, content view and two buttons. A button with a
 * listener leaves closing to that listener; a button without one closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The window feature is requested here, before any content is set, because Android accepts
		// requestWindowFeature only before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// The layout is inflated without a parent; the dialog's window becomes its parent at
			// setContentView.
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			TextView titleTv = (TextView) layout.findViewById(R.id.tv_dialog_title);
			TextView messageTv = (TextView) layout.findViewById(R.id.tv_dialog_message);
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.fl_dialog_content);
			// Null means the part was never set; an empty string still makes the view visible.
			if (title != null) {
				titleTv.setText(title);
				titleTv.setVisibility(View.VISIBLE);
			}
			if (message != null) {
				messageTv.setText(message);
				messageTv.setVisibility(View.VISIBLE);
			}
			if (contentView != null) {
				content.addView(contentView);
				content.setVisibility(View.VISIBLE);
			}
			// Each listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE as which, so one listener
			// can tell the two buttons apart.
			setButton(dialog, (Button) layout.findViewById(R.id.btn_confirm), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_cancel), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The content is set only after every part is filled in and the buttons are wired.
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text is left alone: it keeps the layout's visibility and gets no
			// click handler.
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given, the dialog stays open unless the listener
					// dismisses it itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
