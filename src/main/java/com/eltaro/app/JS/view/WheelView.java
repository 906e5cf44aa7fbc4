/*
 * Draws a vertical list of strings around a selected index, with five rows in its height, and lets
 * a drag change the selection. mSelected and mOffset together hold the position: the offset is the
 * selected row's pixel shift from the centre, kept within half a row. onTouchEvent updates both,
 * calls selecting whenever the index changes and endSelect on release, and onDraw renders from
 * them. setData should come before setDefault, which clamps against the current list.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of text items. Dragging moves the selection one item per row height;
 * releasing snaps to the selected item and reports it.
 */
public class WheelView extends View {
	/**
	 * Five rows fit the height; onDraw also draws one extra row above and below, so rows sliding
	 * in are not blank.
	 */
	private static final int SHOW_COUNT = 5;
	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected;
	private float mOffset;
	private float mLastY;
	private OnSelectListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		mData = data;
		invalidate();
	}

	public void setDefault(int index) {
		// Clamps into range: 7 on a 5-item list gives 4, and an empty list gives max(0, -1) = 0.
		mSelected = Math.max(0, Math.min(index, mData.size() - 1));
		invalidate();
	}

	public int getSelected() {
		return mSelected;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / (float) SHOW_COUNT;
		float centerY = getHeight() / 2f;
		mPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
		for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			// Row i is centred i row heights from the middle, shifted by the drag offset.
			float y = centerY + i * itemHeight + mOffset;
			// Items shrink and fade with their distance from the centre row.
			float scale = Math.max(0f, 1 - Math.abs(y - centerY) / (getHeight() / 2f));
			// Scale 1 at the centre gives text 60% of the row height at full alpha 255; scale 0
			// gives 40% and alpha 80.
			mPaint.setTextSize(itemHeight * (0.4f + 0.2f * scale));
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			// Moving the baseline down by half of ascent plus descent puts the text's vertical
			// centre on y.
			float baseline = y - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mData.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty list ignores touches, which also keeps mData.get below from being called.
		if (mData.isEmpty()) {
			return false;
		}
		float itemHeight = getHeight() / (float) SHOW_COUNT;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the parent from intercepting later events, so the whole drag stays with the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			int old = mSelected;
			// Row height 40, index 3 and offset 50: 50 is past 20, so the index becomes 2 and the
			// offset 10. A downward drag moves to earlier items, and the loop stops at index 0.
			while (mOffset > itemHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= itemHeight;
			}
			while (mOffset < -itemHeight / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += itemHeight;
			}
			// At either end of the list the loops stop, so this clamp holds the pull to half a
			// row.
			mOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mOffset));
			if (old != mSelected && mListener != null) {
				mListener.selecting(mSelected, mData.get(mSelected));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps the row back to the centre, and endSelect fires on every up or cancel,
			// even when the selection did not change.
			mOffset = 0;
			invalidate();
			if (mListener != null) {
				mListener.endSelect(mSelected, mData.get(mSelected));
			}
			break;
		}
		return true;
	}
}
