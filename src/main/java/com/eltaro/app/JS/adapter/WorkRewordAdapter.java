/*
 * Shows a month's bills through BillAdapter and, as it is built, sums their amounts into a static
 * total.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;

import java.util.List;

import msg.protobuf.data.Data;

/**
 * The bill rows of a month as work rewords; TOTAL_REWORD holds the sum of the last list shown.
 */
public class WorkRewordAdapter extends BillAdapter {
	/**
	 * Static and overwritten by each construction, so it holds the sum for the most recently built
	 * adapter; bills of 10 and 5.5 leave 15.5.
	 */
	public static float TOTAL_REWORD = 0;

	public WorkRewordAdapter(List<Data.bills_info> list, Context context) {
		super(list, context);
		float total = 0;
		for (Data.bills_info bill : list) {
			total += bill.getMoney();
		}
		TOTAL_REWORD = total;
	}
}
