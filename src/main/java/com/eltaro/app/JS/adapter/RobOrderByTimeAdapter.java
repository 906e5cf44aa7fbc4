/*
 * Groups orders by start hour and shows one row per group. The constructor walks the list once and
 * splits it into runs of consecutive orders sharing a start hour; each run becomes one row, bound
 * from its first order, and getSameTimeOrders hands back the whole run for a row position. Only
 * neighbours are compared, so hours 9, 9, 10, 9 give three rows, [9, 9], [10] and [9].
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ServentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Op;

public class RobOrderByTimeAdapter extends BaseAdapter {
	private List<Op.sc_order_user> orderList = new ArrayList<Op.sc_order_user>();
	private Context mContext;
	/**
	 * Start hour of the group being built; -1 before any order has been seen.
	 */
	private int lastStartHour = -1;
	private List<List<Op.sc_order_user>> mTimeOrders = new ArrayList<List<Op.sc_order_user>>();
	/**
	 * The group being filled. The same list object is already in mTimeOrders, so later adds extend
	 * that group in place; a hour change replaces it with a new list.
	 */
	private List<Op.sc_order_user> sameTimeOrders = new ArrayList<Op.sc_order_user>();
	public RobOrderByTimeAdapter(List<Op.sc_order_user> robOrderList, Context context) {
		this.orderList = robOrderList;
		this.mContext = context;
		// group consecutive orders that share the same start hour
		for (Op.sc_order_user u : orderList) {
			if (lastStartHour != u.getOdif().getShours()) {
				lastStartHour = u.getOdif().getShours();
				sameTimeOrders = new ArrayList<Op.sc_order_user>();
				sameTimeOrders.add(u);
				mTimeOrders.add(sameTimeOrders);
			} else {
				sameTimeOrders.add(u);
			}
		}
	}

	@Override
	public int getCount() {
		// One row per group, not per order.
		return mTimeOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// The group's first order stands for the whole row.
		return mTimeOrders.get(position).get(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the first order of the group fills the row; the others are reachable through
		// getSameTimeOrders.
		Op.sc_order_user orderUser = mTimeOrders.get(position).get(0);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_grab_order_by_time, null);
			holder.timeIndicator = (TextView) convertView
					.findViewById(R.id.tv_tap_time);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_small_username);
			holder.arrTime = (TextView) convertView
					.findViewById(R.id.tv_small_arrange_time);
			holder.arrDate = (TextView) convertView
					.findViewById(R.id.tv_small_arrange_date);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_small_location);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_small_center_user_icon);
			holder.rating = (ImageView) convertView
					.findViewById(R.id.iv_small_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeIndicator.setText(orderUser.getOdif().getShours() + ":00");
		holder.userName.setText(orderUser.getUiif().getUsername());
		String time = orderUser.getOdif().getShours() + ":00-"
				+ orderUser.getOdif().getDuration() + ":00";
		holder.arrTime.setText(time);
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd-EE");
		String date = smf.format(new Date(orderUser.getOdif().getOrderdate() * 1000L));
		holder.arrDate.setText(date);
		// The (int) cast applies to the distance result before the division by 1000, so the
		// division is on ints and truncates, e.g. 2999.9 becomes 2999 and then 2.
		int distance = (int) ServentUtil.distance(
				BaseApplication.lonlat.Longi, BaseApplication.lonlat.Lati,
				orderUser.getOdif().getLot(), orderUser.getOdif().getLon()) / 1000;
		holder.distance.setText("距离约" + distance + "公里");
		String userIconUrl = orderUser.getUiif().getAvatar();
		
		System.out.println("userIconUrl---"+userIconUrl);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView timeIndicator;
		public TextView userName;
		public ImageView rating;
		public TextView arrTime;
		public TextView arrDate;
		public TextView distance;
		public ImageView userIcon;
	}

	/**
	 * Returns the group list itself for the row at this position, the same list getView reads
	 * from.
	 */
	public List<Op.sc_order_user> getSameTimeOrders(int position) {
		return mTimeOrders.get(position);
	}
}
