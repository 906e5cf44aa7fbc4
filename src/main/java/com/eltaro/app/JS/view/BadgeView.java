/*
 * A TextView drawn as a red pill with white 10sp text, which starts hidden and sits at the top
 * right of a target. setTargetView has to run first: it places the badge in a FrameLayout beside
 * the target. setGravity and setBadgeMargin then work on that FrameLayout.LayoutParams, and
 * setBadgeCount shows or hides the badge.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count bubble laid over a target view.
 */
public class BadgeView extends TextView {
	/**
	 * Public, so callers can change the fill colour; onDraw reads it on every draw.
	 */
	public int mBackgroundColor = Color.RED;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(10);
		int pad = dp(4);
		setPadding(pad, 0, pad, 0);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setVisibility(View.GONE);
	}

	/**
	 * Puts the badge over target; a target not in a FrameLayout is wrapped in one in its place.
	 */
	public void setTargetView(View target) {
		// A view can have only one parent, and addView throws for a child that still has one, so
		// the badge detaches from any earlier target first.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent leaves the badge detached, so it is not shown.
		if (parent == null) {
			return;
		}
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else {
			// The target's index and layout params are kept so that the new frame takes over the
			// target's exact slot and size in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			frame.setLayoutParams(lp);
			// Inside the frame the target only wraps its content; the frame now carries the
			// target's old params.
			target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(target);
			frame.addView(this);
			parent.addView(frame, index);
		}
	}

	/**
	 * Places the badge inside the target's frame; the text itself stays centred.
	 */
	@Override
	public void setGravity(int gravity) {
		// The text always stays centred in the pill; the argument goes only to the layout gravity
		// inside the frame.
		super.setGravity(Gravity.CENTER);
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
			requestLayout();
		}
	}

	/**
	 * Margins in dp.
	 */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		((FrameLayout.LayoutParams) getLayoutParams()).setMargins(dp(left), dp(top), dp(right), dp(bottom));
		// The cast relies on the FrameLayout.LayoutParams set in the constructor.
		requestLayout();
	}

	/**
	 * Shows count; null or a count below 1 hides the badge.
	 */
	public void setBadgeCount(Integer count) {
		if (count == null || count < 1) {
			setVisibility(View.GONE);
		} else {
			setText(String.valueOf(count));
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mBackgroundColor);
		mRect.set(0, 0, getWidth(), getHeight());
		// A corner radius of half the height makes both ends semicircles; a 20px-tall badge gets
		// 10px corners.
		float r = getHeight() / 2f;
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// The background is painted first, so the text that super draws sits on top of it.
		super.onDraw(canvas);
	}

	private int dp(int value) {
		// Converts dp to px and truncates: 4dp at density 2.75 gives 11px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
