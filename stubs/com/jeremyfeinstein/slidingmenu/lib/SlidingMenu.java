// Stand-in for SlidingMenu's menu view: a FrameLayout with the content and, over its left part, the behind (menu) view that toggle() shows or hides.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_NONE = 2;
	private static final int EDGE_DP = 32;
	private View menu;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_NONE;
	private float downX;
	private boolean closing;
	private boolean opening;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(GONE);
		addView(menu, menuParams());
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			menu.setLayoutParams(menuParams());
		}
	}

	/** Only LEFT is used: the menu sits on the left. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void toggle() {
		menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	private LayoutParams menuParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
		params.rightMargin = behindOffset;
		return params;
	}

	/** A tap on the content beside the open menu closes it; in margin mode a drag from the left edge opens it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menu == null) {
			return super.dispatchTouchEvent(ev);
		}
		boolean shown = menu.getVisibility() == VISIBLE;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			closing = shown && downX >= menu.getRight();
			opening = !shown && touchModeAbove == TOUCHMODE_MARGIN && downX < EDGE_DP * getResources().getDisplayMetrics().density;
		}
		if (closing) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				closing = false;
				toggle();
			}
			return true;
		}
		if (opening && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			opening = false;
			toggle();
		}
		return super.dispatchTouchEvent(ev);
	}
}
