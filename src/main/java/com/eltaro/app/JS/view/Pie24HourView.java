/*
 * Draws a 24-hour dial: a grey disc, a dark upper half and a light lower half, a white center
 * disc, hour labels 0 to 23 clockwise from the top, and a dark outline arc over the upper half.
 * onDraw calls CalcArcEndPointXY for each label and then reads the posX and posY fields it sets,
 * so the two share that state. All drawing uses coordinates relative to the view's center after
 * the canvas is translated.
 */
package com.eltaro.app.JS.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Pie24HourView extends View {

	public float centerRadius;
	private Paint mPaint;
	public int mHeigth;
	public int mWidth;

	public Pie24HourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0x203556ff);
		mPaint.setAntiAlias(true);
	}

	private float posX;
	private float posY;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read once on the first draw; a caller may set the public mWidth and mHeigth
		// beforehand to use other values.
		if (mHeigth == 0 && mWidth == 0) {
			mHeigth = this.getHeight();
			mWidth = this.getWidth();
		}
		canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
		// 20% of the smaller side, e.g. 500 x 400 gives 80, so the outer disc has radius 137.6 and
		// the sectors 136.
		centerRadius = mWidth >= mHeigth ? mHeigth * 0.2f : mWidth * 0.2f;
		mPaint.setColor(Color.parseColor("#EAEAEA"));
		// A previous draw left the paint in stroke mode for the hour ring; the discs and sectors are
		// filled.
		mPaint.setStyle(Paint.Style.FILL);

		Shader shader1 = new RadialGradient(getWidth() * 0.5f, getHeight() * 0.5f, centerRadius * 1.72f, 0xff1d3140, 0xffeaeaea, Shader.TileMode.CLAMP);
		mPaint.setShader(shader1);

		Shader sharder2 = new RadialGradient(getWidth() * 0.5f, getHeight() * 0.5f, centerRadius * 1.72f, 0xffbbbdbe, 0xffcacccd, Shader.TileMode.CLAMP);
		mPaint.setShader(sharder2);

		canvas.drawCircle(0, 0, centerRadius * 1.72f, mPaint);
		// Clears the gradient so the sectors and center disc are filled with plain colors.
		mPaint.setShader(null);

		RectF oval = new RectF(-centerRadius * 1.7f, -centerRadius * 1.7f, centerRadius * 1.7f, centerRadius * 1.7f);
		mPaint.setColor(Color.parseColor("#203545"));
		// Angles start at 3 o'clock and grow clockwise, so -185 to 5 covers the upper half plus 5
		// degrees each side; the next arc fills 5 to 175.
		canvas.drawArc(oval, -185, 190, true, mPaint);
		mPaint.setColor(Color.parseColor("#D5D7D8"));
		canvas.drawArc(oval, 5, 170, true, mPaint);
		mPaint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawCircle(0, 0, centerRadius, mPaint);
		// 设置文本标签文本画笔
		Paint paintLable = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLable.setTextSize(20);
		paintLable.setTextAlign(Paint.Align.CENTER);
		paintLable.setAntiAlias(true);
		// 动态更改画笔颜色
		float ANGLE = 15;
		float xCenter = getWidth() / 2.0f;
		float yCenter = getHeight() / 2.0f;
		// Labels sit at 1.35 of the center radius, between the white disc (1.0) and the sector
		// edge (1.7).
		float r = centerRadius * 1.35f;
		for (int i = 0; i < 24; i++) {
			// Hours 7 to 17 land on the light lower half (angles 15 to 165), so they get dark
			// text; the rest lie on the dark half and are white.
			if (i >= 7 && i <= 17) {
				paintLable.setColor(Color.parseColor("#595C60"));
			} else {
				paintLable.setColor(Color.WHITE);
			}
			// ANGLE * i - 90 puts hour 0 at the top, hour 6 at 3 o'clock (0 degrees) and hour 12
			// at the bottom.
			CalcArcEndPointXY(xCenter, yCenter, r, ANGLE * i - 90);
			canvas.drawText(i + "", posX, posY, paintLable);
		}

		// 画24小时分割阴影
		RectF rectF = new RectF(-centerRadius * 0.95f, -centerRadius * 0.95f, centerRadius * 0.95f, centerRadius * 0.95f);
		mPaint.setColor(Color.parseColor("#203545"));
		mPaint.setStrokeWidth(3);
		mPaint.setStyle(Paint.Style.STROKE);
		// useCenter is false, so only the curve is stroked, not a wedge.
		canvas.drawArc(rectF, -185, 190, false, mPaint);

	}

	// 计算相对于已平移画布原点的弧上端点,cirX 与 cirY 不参与计算
	public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
		// cirX and cirY are not used because the canvas is already translated; results are stored
		// in posX and posY for the caller to read.
		float arcAngle = (float) (Math.PI * cirAngle / 180.0);
		posX = (float) Math.cos(arcAngle) * radius;
		posY = (float) Math.sin(arcAngle) * radius;
	}

}
