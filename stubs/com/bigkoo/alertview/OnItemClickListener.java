// Stand-in for AlertView's OnItemClickListener: told which button was pressed (-1 = cancel, then destructive and other buttons from 0).
package com.bigkoo.alertview;

public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
