/*
 * Lists past orders, showing each user's name, score, a gender-based avatar and the booked date
 * and hours, plus a details link and an evaluation link. getView reuses views through a ViewHolder
 * tag and sets every field again on each call. The details link opens ChargesDetailedActivity with
 * the order. While an order is not yet evaluated, the evaluation link opens EvaluationActivity;
 * both links start their activity from the adapter's context.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.ChargesDetailedActivity;
import com.eltaro.app.JS.activtiy.EvaluationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Op;

/**
 * 历史订单适配器
 * @file HistoryOrderAdapter 
 */
public class HistoryOrderAdapter extends BaseAdapter {
	
	private List<Op.sc_order_info> mOrderList;
	private Context context;

	private class ViewHolder {
		View orderInfoView;
		TextView userNameTv;
		RatingBar rating;
		ImageView iconIv;
		TextView arrangeTimeTv;
		TextView arrangeDateTv;
		
		TextView detailTv;
		TextView evaTv; // 评价
	}
	
	public HistoryOrderAdapter(List<Op.sc_order_info> orderList, Context context) {
		this.mOrderList = orderList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Op.sc_order_info orderInfo = mOrderList.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_history_order, null);
			holder.orderInfoView = convertView.findViewById(R.id.layout_his_order_info);
			holder.userNameTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_username_his);
			holder.iconIv = (ImageView) holder.orderInfoView.findViewById(R.id.iv_user_icon_order_his);
			holder.arrangeTimeTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_arrange_time_his);
			holder.arrangeDateTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_arrange_date_his);
			
			holder.detailTv = (TextView) convertView.findViewById(R.id.tv_charges_detail);
			holder.evaTv = (TextView) convertView.findViewById(R.id.tv_evaluation);
			
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating_his);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的条目也要记下当前位置
		holder.evaTv.setTag(position);
		holder.userNameTv.setText(orderInfo.getOdif().getName());
		holder.rating.setRating(orderInfo.getOdif().getScore());
		// Gender 0 picks the girl avatar, and every other value gets the boy avatar.
		if (orderInfo.getOdif().getGender() == 0) {
			holder.iconIv.setImageResource(R.drawable.touxiang_girl);
		} else {
			holder.iconIv.setImageResource(R.drawable.touxiang_boy);
		}
		// shours and duration print as whole hours joined by a dash, so 9 and 11 give 9:00-11:00.
		holder.arrangeTimeTv.setText(orderInfo.getOdif().getShours() +  ":00" + "-" + orderInfo.getOdif().getDuration() + ":00");
		// orderdate is in seconds, and 1000L turns it into milliseconds in long arithmetic.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd-EE").format(new Date(orderInfo.getOdif().getOrderdate() * 1000L));
		holder.arrangeDateTv.setText(dateStr);
		
		// 点击详情
		holder.detailTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ChargesDetailedActivity.class);
				intent.putExtra("oId", orderInfo.getOdif().getId());
				// The whole order goes in as a Serializable extra, which protobuf-generated
				// messages support. Its id, type and srstate go in as separate extras so the
				// detail screen can read them directly.
				intent.putExtra("orderInfo", orderInfo);
				intent.putExtra("ordertype", orderInfo.getOdif().getOtype());
				intent.putExtra("haveEva", orderInfo.getOdif().getSrstate());
				
				context.startActivity(intent);
			}
		}); 
		
		// The tag set above holds this position, so the lookup returns the same order as
		// orderInfo. srstate 1 shows the link as already evaluated and disables it, so it takes no
		// clicks.
		if (mOrderList.get((Integer)holder.evaTv.getTag()).getOdif().getSrstate() == 1) {
			holder.evaTv.setEnabled(false);
			holder.evaTv.setText("已评价");
		} else {
			holder.evaTv.setEnabled(true);
			holder.evaTv.setText("评价");
			// The listener is set only in this branch and captures this row's orderInfo. It passes
			// srstate, fid as userId and the order id as oid.
			holder.evaTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluationActivity.class);
					intent.putExtra("isEva", orderInfo.getOdif().getSrstate()); // 是否评价
					intent.putExtra("userId", orderInfo.getOdif().getFid());
					intent.putExtra("oid", orderInfo.getOdif().getId());
					
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
}
