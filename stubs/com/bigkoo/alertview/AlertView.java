// Stand-in for AlertView: shows the title, message and buttons in an android AlertDialog (cancel, then up to two destructive/other buttons).
package com.bigkoo.alertview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertView {
	public enum Style {
		Alert
	}

	private final AlertDialog.Builder builder;
	private OnDismissListener onDismissListener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, final OnItemClickListener onItemClickListener) {
		List<String> buttons = new ArrayList<String>();
		if (destructive != null) {
			buttons.addAll(Arrays.asList(destructive));
		}
		if (others != null) {
			buttons.addAll(Arrays.asList(others));
		}
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, which == DialogInterface.BUTTON_NEGATIVE ? -1
							: which == DialogInterface.BUTTON_POSITIVE ? 0 : 1);
				}
			}
		};
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
		if (cancel != null) {
			builder.setNegativeButton(cancel, click);
		}
		if (buttons.size() > 0) {
			builder.setPositiveButton(buttons.get(0), click);
		}
		if (buttons.size() > 1) {
			builder.setNeutralButton(buttons.get(1), click);
		}
	}

	public AlertView setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		return this;
	}

	public void show() {
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(AlertView.this);
				}
			}
		});
		builder.show();
	}
}
