/*
 * Renders order notifications: each row takes the orders_info inside an sc_order_user and turns
 * its state, scheduled date and hours into a one-line message with a state-specific text colour.
 * Rows are recycled through a ViewHolder kept in the view's tag. Each bind installs a fresh click
 * listener on the message text that toasts the id of the order the row currently shows.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class OrderMessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Op.sc_order_user> mRobOrderList;
	
	public OrderMessageAdapter(List<Op.sc_order_user> robOrderList,Context context){
			this.mRobOrderList = robOrderList;
			this.mContext = context;
	}
	@Override
	public int getCount() {
		return mRobOrderList.size();
	}
	@Override
	public Object getItem(int position) {
		return mRobOrderList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so the anonymous click listener below can capture it; because a new listener is
		// set on every bind, a recycled row toasts the id of the order now bound to it, not the
		// one it showed before.
		final Data.orders_info orderInfo = mRobOrderList.get(position).getOdif();
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_message, null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_order_message_date);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_item_order_message_date);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		// This line is filled from System.currentTimeMillis() at bind time, not from any field of
		// the order.
		String time = smf.format(new Date(System.currentTimeMillis()));
		holder.timeTv.setText(time);
		// Month and day only, e.g. the third of March formats as 03月03日, which is then prefixed
		// directly to the hour range.
		SimpleDateFormat mf = new SimpleDateFormat("MM月dd日");
		// orderdate is in seconds.
		String arrangDate = mf.format(new Date(orderInfo.getOrderdate()*1000));
		System.out.println("订单时间戳 :"+orderInfo.getOrderdate());

		// Only states 2, 4, 5 and 7 set the text and its colour. Any other state empties contentTv,
		// so a recycled row does not keep the text of the order it last showed.
		switch(orderInfo.getState()){
		// Each message is date + getShours + ":00 - " + getDuration + ":00", e.g. 03月03日 with
		// hours 14 and 16 reads 03月03日14:00 - 16:00.
		case 2:
			holder.contentTv.setTextColor(Color.parseColor("#AFAFAF"));
			holder.contentTv.setText("您"+arrangDate+orderInfo.getShours()+":00 - "+orderInfo.getDuration()+":00的抢单订单,未达成服务");
			break;
		case 4:
			holder.contentTv.setTextColor(Color.parseColor("#152636"));
			holder.contentTv.setText("您"+arrangDate+orderInfo.getShours()+":00 - "+orderInfo.getDuration()+":00的订单,顾客已和你达成服务");
			break;
		case 5:
			holder.contentTv.setTextColor(Color.parseColor("#5397D6"));
			holder.contentTv.setText("您"+arrangDate+orderInfo.getShours()+":00 - "+orderInfo.getDuration()+":00的订单有最新消息");
			break;
		case 7: 
			holder.contentTv.setTextColor(Color.parseColor("#152636"));
			holder.contentTv.setText("您"+arrangDate+orderInfo.getShours()+":00 - "+orderInfo.getDuration()+":00的订单,已被取消服务");
			break;
		default:
			holder.contentTv.setText("");
			break;
		} 
		holder.contentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "订单Id:"+orderInfo.getId(), Toast.LENGTH_SHORT).show();;
			}
		});
		
		// Records on the holder which order this row is bound to.
		holder.orderId = orderInfo.getId();
		return convertView;
	}

	private class ViewHolder{
		TextView timeTv;
		TextView dateTv;
		TextView contentTv;
		public long orderId;
 	}
	/**
	 * Colour strings in the #RRGGBB form that Color.parseColor accepts.
	 */
	public static final String Valid_Color="#70A4D9";	
	public static final String Invalid_Color="#ADADAD";
	public static final String Cancel_Color="#000000";

}
