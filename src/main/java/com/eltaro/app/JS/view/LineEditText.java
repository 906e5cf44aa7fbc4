package com.eltaro.app.JS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    private Paint mPaint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#c9cacd"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws along the last pixel row, since y = getHeight() is just outside the view; default
        // stroke width gives a hairline.
        canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, mPaint);
    }

}
