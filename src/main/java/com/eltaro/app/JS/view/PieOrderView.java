/*
 * Draws a 24-hour order ring at 15 degrees per hour clockwise from the top, painted in layers: a
 * light disc with a border, existing orders from mList in blue, the current order in yellow, a
 * selected span in light blue, orders in addOrderMapList in orange, and finally a center disc that
 * leaves only the outer ring visible. The public fields are set by the caller before invalidating.
 * A touch-down inside the ring is turned into a clock angle and matched against mList to report
 * that order's hours and oid to the listener.
 */
package com.eltaro.app.JS.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PieOrderView extends View {
	private Paint paint;
	private onWorkTimeListener mWorkTimeListener;
	public float centerRadius = 0;//圆心的半径
	public boolean isEnable = true;
	/**开始时间角度,结束时间角度**/
	public float sAngle,eAngle,mcurrStartTime,mcurrEndTime;
	/**
	 * Each map needs Integer "startTime" and "endTime"; a missing key throws on unboxing during
	 * drawing.
	 */
	public List<Map<String, Object>> addOrderMapList = new ArrayList<Map<String,Object>>();
	/**
	 * Entries without "startTime" are skipped; others need Integer hours and a Long "oid" for
	 * touch reporting.
	 */
	public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	public int height,width;//自定义view的宽度和高度
	public int startTime,endTime;
	private float mWidth,mHeight,ovalRadius;
	private RectF oval;

	public PieOrderView(Context context, AttributeSet attrs) {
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

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (height == 0 && width == 0) {
			height = this.getHeight();
			width = this.getWidth();
		}
		mWidth = width;
		mHeight = height;
		canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
		// The radius equals the full smaller side, not half of it, e.g. 300 x 200 gives 200.
		centerRadius = mWidth >= mHeight ? mHeight * 1.0f: mWidth * 1.0f;
		paint.setColor(Color.parseColor("#FBFEFF"));
		canvas.drawCircle(0, 0, centerRadius , paint);
		ovalRadius = centerRadius*1.0f;
		
		oval = new RectF(-ovalRadius,-ovalRadius,ovalRadius,ovalRadius);
		
		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.parseColor("#B5E1F4"));
		borderPaint.setStrokeWidth(0.5f);
		borderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, 0, 360, false, borderPaint);
		float ANGLE = 15;
		for (Map<String, Object> map : mList) {
			// Hour 9 to 12 draws from 9 * 15 - 90 = 45 degrees with a 45-degree sweep.
			if (map.get("startTime")!=null) {
				startTime = (Integer) map.get("startTime");
				endTime = (Integer) map.get("endTime");
				paint.setColor(Color.parseColor("#50CAFD"));
				//旧订单
				canvas.drawArc(oval, startTime*ANGLE - 90, ANGLE*(endTime-startTime), true, paint);
			}
		}
		// Drawn every time; with both current times at 0 the sweep is 0.
		paint.setColor(Color.parseColor("#EDCC13"));
		//当前单
		canvas.drawArc(oval, mcurrStartTime*ANGLE - 90, ANGLE*(mcurrEndTime-mcurrStartTime), true, paint);
		
		//画选中的
		if (sAngle != 0&&eAngle!=0) {
			// sAngle and eAngle are already in degrees; a span is drawn only when both are
			// nonzero, so one starting at 0 degrees is not shown.
			System.out.println(sAngle+"----"+eAngle);
			Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			selectedPaint.setColor(Color.parseColor("#A8E5FF"));
			selectedPaint.setAntiAlias(true);
			canvas.drawArc(oval, sAngle -90 , eAngle-sAngle, true, selectedPaint);
		}
		Paint addOrderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		addOrderPaint.setColor(Color.parseColor("#FFA500"));
		addOrderPaint.setAntiAlias(true);
		if (!addOrderMapList.isEmpty()) {
			for (Map<String, Object> map : addOrderMapList) {
				  int addStartTime = (Integer) map.get("startTime");
				   int addEndTime =(Integer) map.get("endTime");
					canvas.drawArc(oval, addStartTime *ANGLE-90 , ANGLE*(addEndTime-addStartTime), true, addOrderPaint);
			}
		}
		addOrderPaint.setColor(Color.parseColor("#FBFEFF"));
		// The 0.85 center disc hides the sector centers; the touch test uses 0.83, a slightly
		// wider band.
		canvas.drawCircle(0, 0, centerRadius*0.85f, addOrderPaint);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("Action:"+event.getAction());
		boolean isEvent=false;
		// When disabled, the default View handling applies instead.
		if (!isEnable) {
			return super.onTouchEvent(event);
		}
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX() - getWidth() * 0.5f;
			float y = event.getY() - getHeight() * 0.5f;
			float distance = (float) Math.sqrt(x * x + y * y);
			// ovalRadius and centerRadius are set in onDraw, so before the first draw both are 0
			// and no touch matches.
			if (distance < ovalRadius && distance > centerRadius * 0.83f
					&& event.getAction() == MotionEvent.ACTION_DOWN) {// 判断是否滑动在环的外环的范围
				for (Map<String, Object> map : mList) {
					if (map.get("startTime") != null) {
						float ssAngle = (Integer) map.get("startTime") * 15;//开始角度
						float eeAngle = (Integer) map.get("endTime")* 15;//结束角度
						// atan yields -90 to 90; adding 90 gives 0 to 180 on the right half, and x
						// < 0 with y nonzero adds 180. E.g. (100, -100) gives -45 + 90 = 45, hour
						// 3; (-100, 100) gives -45 + 90 + 180 = 225, hour 15.
						float angle = (float) Math.toDegrees(Math.atan(y / x));
						angle += 90;
						if (y < 0 && x < 0 || y > 0 && x < 0) {
							angle += 180;
						}
						// Bounds are strict, so a touch exactly on an order's start or end angle
						// matches nothing.
						if (eeAngle > angle && ssAngle < angle) {//判断是否滑动到灰色环中
							// The listener must be set before touches arrive; only the first
							// matching order is reported.
							mWorkTimeListener.onWorkTime(
									(Integer) map.get("startTime"), (Integer) map.get("endTime"),(Long) map.get("oid"));
							break;
						}
					}
				}
			}
		}
		// Always false, so the view does not consume the gesture and later events of it are not
		// delivered here.
		return isEvent;
	}
	/**
	 * Date.getHours returns the hour in the default time zone.
	 */
	public int getHour(Date date){
		return date.getHours();
	}
	/**
	 * 触摸监听接口,获取所点订单的开始时间、结束时间和订单号
	 */
	public interface onWorkTimeListener {
		public void onWorkTime(int startTime, int endTime,long oid);
	}
}
