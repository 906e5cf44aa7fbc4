/*
 * Draws a grey disc, a green sector for each hour range in timeMapList, a semi-transparent purple
 * sector for the selected startTime to endTime, and finally a grey disc at 0.83 of the radius,
 * leaving a ring. The setters store values without redrawing, so callers follow them with refresh.
 * The radius is half the smaller side, so the ring fits inside the view.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectTimeView extends View {

	/**
	 * Public and static, so changing it alters the degrees per hour for every instance.
	 */
	public static float ANGLE = 15; // 每小时对应的角度
	private float mWidth, mHeight; // 自定义view的宽度和高度
	private int startTime; // 选中的点击的开始时间
	private int endTime; // 选中的点击的结束时间
	private List<Map<String, Integer>> timeMapList = new ArrayList<>();

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public SelectTimeView(Context context) {
		super(context);
	}

	public SelectTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public SelectTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 填入参数
	 */
	public void setTimeMapList(List<Map<String, Integer>> timeMapList) {
		// Keeps the caller's list itself, so later changes to it show up on the next draw.
		this.timeMapList = timeMapList;
	}

	public List<Map<String, Integer>> getTimeMapList() {
		return timeMapList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHeight = this.getHeight();
		mWidth = this.getWidth();
		float mRadius = mHeight >= mWidth ? mWidth * 0.5f : mHeight * 0.5f;
		canvas.translate(mWidth / 2, mHeight / 2);
		RectF oval = new RectF(-mRadius, -mRadius, mRadius, mRadius);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#dbdbdb"));
		canvas.drawCircle(0, 0, mRadius, mPaint);
		
		int size = timeMapList.size();
		if (size!=0) {
			mPaint.setColor(Color.parseColor("#6BBE0A"));
			for (Map<String, Integer> map :timeMapList) {
				// Each map needs both keys; a missing one throws when unboxed.
				int mStartTime = map.get("startTime");
				int mEndTime = map.get("endTime");
				canvas.drawArc(oval, mStartTime * ANGLE - 90, ANGLE * (mEndTime - mStartTime), true, mPaint);
			}
		}
	
		// Only forward ranges are drawn: 22 to 2 or equal hours draw nothing, so a selection
		// cannot wrap past midnight.
		if (startTime < endTime){
			// Alpha 0x88 lets the green sectors beneath show through the selection.
			mPaint.setColor(Color.parseColor("#889400D3"));
			float start = startTime * ANGLE - 90;
			float sweep = endTime - startTime;
			canvas.drawArc(oval, start, ANGLE * sweep, true, mPaint);
		}
		
		mPaint.setColor(Color.parseColor("#dbdbdb"));
		canvas.drawCircle(0, 0, 0.83f * mRadius, mPaint);
	}
	
	public void refresh(){
		// Only schedules a redraw; onDraw then reads the current fields.
		invalidate();
	}
}
