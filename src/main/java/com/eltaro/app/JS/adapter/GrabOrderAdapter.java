/*
 * Lists open orders that the user can grab and sends the grab request for a tapped order. The
 * constructor copies into its own list only the orders whose otype is 0 and whose state is 5, so
 * the caller's list is not kept and later changes to it do not show. getView fills the date,
 * hours, avatar, address and user name from the order and its user. It also wires the grab button
 * to a protobuf request sent through HttpUtil, and the outcome is reported only by a toast.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 抢单适配器
 * @file GrabOrderAdapter
 */
public class GrabOrderAdapter extends BaseAdapter {

	private List<Op.sc_order_user> data;
	private Context mContext;
	
	public GrabOrderAdapter(List<Op.sc_order_user> data, Context context) {
		this.data = new ArrayList<Op.sc_order_user>();
		for (Op.sc_order_user orderInfo : data) {
			if (orderInfo.getOdif().getOtype() == 0 && orderInfo.getOdif().getState() == 5) {
				this.data.add(orderInfo);
			}
		}
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Op.sc_order_user getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Data.orders_info orderInfo = data.get(position).getOdif();
		Data.user_info userInfo = data.get(position).getUiif();
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_grab_order, null);
			holder.orderInfoView = convertView.findViewById(R.id.grab_order_info);
			holder.arrangeDateTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_arrange_date_diy);
			holder.arrangeTimeTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_arrange_time);
			holder.distanceTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_distance_diy);
			holder.iconIv = (ImageView) holder.orderInfoView.findViewById(R.id.iv_user_icon_order);
			holder.addressTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_address);
			holder.userNameTv = (TextView) holder.orderInfoView.findViewById(R.id.tv_username_diy);
			holder.robBtn = (Button) convertView.findViewById(R.id.btn_grab_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// orderdate is in seconds and becomes milliseconds through 1000L; EE adds the weekday name
		// in the default locale.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd-EE").format(new Date(orderInfo.getOrderdate() * 1000L));
		holder.arrangeDateTv.setText(dateStr);
		
		// shours and duration are each printed as whole hours joined by a dash, so values 9 and 11
		// give 9:00-11:00.
		String time = orderInfo.getShours() +  ":00" + "-" + orderInfo.getDuration() + ":00"; 
		holder.arrangeTimeTv.setText(time);
		
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			Picasso.with(mContext).load(userInfo.getAvatar()).into(holder.iconIv);
		}
		
		holder.addressTv.setText(orderInfo.getAddress());
		holder.userNameTv.setText(userInfo.getUsername());
		// A new listener is set on every getView and captures this position's final orderInfo, so
		// a recycled button always sends the order it currently shows.
		holder.robBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 下发抢单消息
				Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
				op.setId(orderInfo.getId());
				// Optype 3 marks the operation. The order's id, date and fid (sent as fromuid)
				// identify the order, and BaseApplication.UID names the user who grabs it.
				op.setOptype(3);
				op.setUid(BaseApplication.UID);
				op.setOrderdate(orderInfo.getOrderdate());
				op.setFromuid(orderInfo.getFid());
				
				byte[] result = op.build().toByteArray();
				
				// byteMerger puts the ROBORDER request code in front of the serialized op before
				// it is posted. err handles a failed request and callback handles a reply.
				HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.ROBORDER, result), new HttpUtil.CallBack() {

					@Override
					public void err(ProBuf proBuf) {
						Toast.makeText(mContext, "请求提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void callback(ProBuf proBuf) {
						// Replies that are not an sc_code are dropped without any feedback. Only
						// ReturnCode.SUCESS counts as accepted, and any other code is shown in the
						// failure toast.
						if (proBuf.getObj() instanceof  Op.sc_code) {
							Op.sc_code code = (Op.sc_code) proBuf.getObj();
							
							if (code.getReturncode().getReturncode() == ReturnCode.SUCESS) {
								Toast.makeText(mContext, "请求正在提交", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "请求提交失败 :" + code.getReturncode().getReturncode(), Toast.LENGTH_SHORT).show();
							}
							
							System.out.println("return code: " + code.getReturncode().getReturncode());
						}
					}
					
				});
			}
		});
		
		return convertView;
	}
	

}
