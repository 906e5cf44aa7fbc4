// Stand-in for AlertView's OnDismissListener: told when the alert closes, whatever closed it.
package com.bigkoo.alertview;

public interface OnDismissListener {
	void onDismiss(Object o);
}
