/*
 * Binds a list of Data.bills_info to item_bill rows showing date, order number and amount. Row
 * views are reused through a ViewHolder kept in each row's tag. The list is held by reference and
 * read on every call, so it must not be null and changes show after notifyDataSetChanged.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltaro.app.JS.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;

/**
 * One row per bill: its date, order number and amount.
 */
public class BillAdapter extends BaseAdapter {
	/**
	 * Protected so that subclasses such as BillNewAdapter and WorkRewordAdapter can reach the same
	 * list.
	 */
	protected List<Data.bills_info> mBillList;
	private Context mContext;

	public BillAdapter(List<Data.bills_info> list, Context context) {
		this.mBillList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mBillList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data.bills_info bill = mBillList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_bill, null);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_bill_date);
			holder.idTv = (TextView) convertView.findViewById(R.id.tv_bill_id);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_bill_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// billdate is in seconds.
		holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(bill.getBilldate() * 1000L)));
		holder.idTv.setText("订单号:" + bill.getId());
		// The amount uses Java's default number-to-text form followed by 元, so a float value of 12
		// would show as "12.0元".
		holder.moneyTv.setText(bill.getMoney() + "元");
		return convertView;
	}

	/**
	 * Caches the three text views of one bill row.
	 */
	private class ViewHolder {
		TextView dateTv;
		TextView idTv;
		TextView moneyTv;
	}
}
