/*
 * Adds nothing to BillAdapter: its rows are built exactly as there.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;

import java.util.List;

import msg.protobuf.data.Data;

/**
 * The bill rows of a year; same rows as BillAdapter.
 */
public class BillNewAdapter extends BillAdapter {

	public BillNewAdapter(List<Data.bills_info> list, Context context) {
		super(list, context);
	}
}
