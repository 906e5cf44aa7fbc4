/*
 * Draws a 24-hour ring at 15 degrees per hour clockwise from the top: work periods from mList in
 * bright green, rest periods in darker green, then a white disc at 0.83 of the radius that hollows
 * out the center. A touch-down inside the ring is converted to a clock angle and every work period
 * containing it is reported to the listener; rest periods are not hit-tested. ovalRadius and
 * centerRadius, which the touch test needs, are set only by onDraw.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PieWorkTimeView extends View {
	private Paint paint;
	private onWorkTimeListener mWorkTimeListener;
	public float centerRadius = 0;
	private float mWidth,mHeight,ovalRadius;
	public int height,width;//自定义view的宽度和高度
	/**
	 * Overwritten on each draw with the last work or rest entry drawn.
	 */
	public int startTime,endTime,startRestTime,endRestTime;
	/**
	 * A map is a work period if it has "startTime" and "endTime", otherwise a rest period if it
	 * has "startRestTime" and "endRestTime"; maps with neither are skipped.
	 */
	public List<Map<String, Integer>> mList = new ArrayList<Map<String,Integer>>();
	public PieWorkTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff87ceff);
		paint.setAntiAlias(true);
	}

	/**
	 * 将按钮的监听事件暴露出去
	 * 
	 * @param l
	 */
	public void setOnWorkTimeListener(onWorkTimeListener l) {
		mWorkTimeListener = l;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first draw caches the size unless the caller set the public width and height first.
		if (height == 0 && width == 0) {
			height = this.getHeight();
			width = this.getWidth();
		}
		System.out.println("height="+height+", width="+width);
		mWidth = width;
		mHeight = height;
		canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
		// 1.56 times the smaller side, e.g. 300 x 200 gives 312, larger than the view itself.
		centerRadius = mWidth >= mHeight ? mHeight * 1.56f : mWidth * 1.56f;
		System.out.println("centerRadius="+centerRadius);
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawCircle(0, 0, centerRadius, paint);
		// The ring spans from 0.83 to 0.99 of centerRadius, e.g. 259 to 309 for radius 312.
		ovalRadius = centerRadius*0.99f;
		RectF oval = new RectF(-ovalRadius,-ovalRadius,ovalRadius,ovalRadius);
		float ANGLE = 15;
		HashSet<WorkTime> hashSet = new HashSet<WorkTime>();
		
		for (Map<String, Integer> map : mList) {
			if (map.get("startTime")!=null) {
				startTime = map.get("startTime");
				endTime = map.get("endTime");
				paint.setColor(Color.parseColor("#6BBF0B"));
				canvas.drawArc(oval, startTime *ANGLE - 90, ANGLE *(endTime-startTime), true, paint);
			}else if (map.get("startRestTime")!=null) {
				// E.g. rest from 12 to 13 draws from 12 * 15 - 90 = 90 degrees, sweeping 15.
				startRestTime = map.get("startRestTime");//休息的时间
				endRestTime = map.get("endRestTime");
				paint.setColor(Color.parseColor("#477E08"));
				canvas.drawArc(oval, startRestTime *ANGLE - 90, ANGLE *(endRestTime-startRestTime), true, paint);
			}
		}
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawCircle(0, 0, centerRadius*0.83f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch coordinates are shifted to the view center to match the translated canvas used for
		// drawing.
		float x = event.getX() - getWidth() * 0.5f;
		float y = event.getY() - getHeight() * 0.5f;
		float distance = (float) Math.sqrt(x * x + y * y);
		if (distance < ovalRadius && distance > centerRadius * 0.83f && event.getAction() == MotionEvent.ACTION_DOWN) {//判断是否滑动在环的外环的范围
			for (Map<String, Integer> map : mList) {
				if (map.get("startTime") != null) {
					float sAngle = map.get("startTime")*15;
					float eAngle = map.get("endTime")*15;
					// Same angle mapping as drawing: right of center gives 0 to 180 and x < 0 with
					// y nonzero adds 180, e.g. (0, -100) gives atan of -infinity, -90 + 90 = 0,
					// hour 0.
					float angle = (float) Math.toDegrees(Math.atan(y / x));
					angle += 90;
					if (y < 0 && x < 0 || y > 0 && x < 0) {
						angle += 180;
					}
					// Strict bounds: a touch exactly on a period's edge matches nothing.
					if (eAngle > angle && sAngle < angle) {
						// There is no break, so overlapping work periods are each reported; the
						// listener must be set beforehand.
						mWorkTimeListener.onWorkTime(map.get("startTime"), map.get("endTime"));
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 触摸监听接口,获取所点工作时段的开始时间和结束时间
	 */
	public interface onWorkTimeListener {
		public void onWorkTime(int startTime, int endTime);
	}
	
	private class WorkTime{
		public int startTime;
		public int endTime;
	}
}
