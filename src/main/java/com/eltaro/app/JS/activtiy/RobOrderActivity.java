/*
 * Lists the orders passed in the "robList" extra through GrabOrderAdapter, and shows the
 * tv_no_order view when there are none.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.GrabOrderAdapter;

import java.util.List;

import msg.protobuf.data.Op;

/**
 * 同一时段的可抢订单
 */
public class RobOrderActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_order);
		// The unchecked cast relies on the sender having put a serializable List of
		// Op.sc_order_user; if the extra is missing, null is handed to the adapter as is.
		List<Op.sc_order_user> robList = (List<Op.sc_order_user>) getIntent().getSerializableExtra("robList");
		ListView listView = (ListView) findViewById(R.id.lv_rob_order);
		// With an empty view set, an empty adapter shows the no-order message instead of a blank
		// list.
		listView.setEmptyView(findViewById(R.id.tv_no_order));
		listView.setAdapter(new GrabOrderAdapter(robList, this));
	}

	public void back(View v) {
		finish();
	}

}
