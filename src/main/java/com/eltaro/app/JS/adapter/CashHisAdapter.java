/*
 * Shows a list of withdrawal records, one row per protobuf cashmoney entry, in a ListView. getView
 * inflates item_get_cash only when it gets no view to recycle, and keeps the row's TextViews in a
 * ViewHolder stored as the view's tag, so recycled views skip the lookups. Each call then fills
 * the amount, id, date and coloured state labels from the entry at that position. The list is kept
 * as passed in, so changes the caller makes to it show after notifyDataSetChanged.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 提现记录适配器
 * @file CashHisAdapter
 */
public class CashHisAdapter extends BaseAdapter {

	private List<Data.tb_cashmoney_info> mList;
	private Context mContext;

	public CashHisAdapter(List<Data.tb_cashmoney_info> list, Context context) {
		mList = list;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data.tb_cashmoney_info info = mList.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_get_cash, null);
			
			holder.cash = (TextView) convertView.findViewById(R.id.tv_cash);
			holder.time = (TextView) convertView.findViewById(R.id.tv_get_cash_time);
			holder.orderId = (TextView) convertView.findViewById(R.id.tv_get_cash_id);
			holder.state0 = (TextView) convertView.findViewById(R.id.tv_state_0);
			holder.state1 = (TextView) convertView.findViewById(R.id.tv_state_1);
			holder.state2 = (TextView) convertView.findViewById(R.id.tv_state_2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Money and id are joined with an empty string because TextView.setText(int) would treat a
		// bare number as a string resource id.
		holder.cash.setText(info.getMoney() + "");
		holder.orderId.setText(info.getId() + "");
		System.out.println("info.getCashdate():" + info.getCashdate());
		// Cashdate is in seconds, and multiplying by 1000L turns it into milliseconds in long
		// arithmetic, so large values cannot overflow an int; for example 1500000000 becomes
		// 1500000000000.
		holder.time.setText(new SimpleDateFormat("yyyy-MM-dd" + "      HH:mm").format(new Date(info.getCashdate() * 1000L)));
		
		System.out.println("info.getState():" + info.getState());
		// The state decides which labels turn green. State 0 colours the first label. State 1
		// colours the first two. State 2 also relabels the second one as failed. A recycled row
		// first gets the layout's grey labels back.
		holder.state0.setTextColor(Color.parseColor("#AEB6B8"));
		holder.state1.setTextColor(Color.parseColor("#AEB6B8"));
		holder.state1.setText("提现成功");
		// Any state other than 0, 1 or 2 falls to default, which leaves both labels grey and keeps
		// the success text set just above.
		switch (info.getState()) {
		case 0:
			holder.state0.setTextColor(Color.parseColor("#6BBF0B"));
			break;
		case 1:
			holder.state0.setTextColor(Color.parseColor("#6BBF0B"));
			holder.state1.setTextColor(Color.parseColor("#6BBF0B"));
			break;
		case 2:
			holder.state0.setTextColor(Color.parseColor("#6BBF0B"));
			holder.state1.setText("提现失败");
			holder.state1.setTextColor(Color.parseColor("#6BBF0B"));
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		
		TextView cash;
		TextView orderId;
		TextView time;
		TextView state0;
		TextView state1;
		TextView state2;
	}

}
