/*
 * A ViewPager with only the constructor used when inflating from XML; it adds no behaviour.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for paging through dates.
 */
public class DateViewPager extends ViewPager {

	public DateViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
