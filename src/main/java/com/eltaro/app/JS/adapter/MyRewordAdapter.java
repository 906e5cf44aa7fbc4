/*
 * Binds a list of protobuf records to list rows, one row per record, each showing a user name, an
 * amount in yuan, either a claimed label or an order count, and a date. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so the four findViewById lookups run only when
 * a row is first inflated.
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

public class MyRewordAdapter extends BaseAdapter{
	/**
	 * The caller's list itself, not a copy, so getCount and getView always read its current
	 * contents.
	 */
	private List<Data.tb_remservant_info> mRemservants;
	private Context context;
	public MyRewordAdapter(List<Data.tb_remservant_info> list,Context context) {
		this.mRemservants=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		return mRemservants.size();
	}

	@Override
	public Object getItem(int position) {
		return mRemservants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data.tb_remservant_info info=mRemservants.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_my_reword, null);
			holder.nameTv=(TextView) convertView.findViewById(R.id.tv_invit_servent_name);
			holder.count=(TextView) convertView.findViewById(R.id.tv_order_count);
			holder.money=(TextView) convertView.findViewById(R.id.tv_obtain_money);
		    holder.regTime=(TextView) convertView.findViewById(R.id.tv_reg_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(info.getUsername());
		holder.money.setText(info.getAmount()+"元");
		// State 1 replaces the order count with the claimed label; any other state shows getVelome
		// followed by 单, e.g. 3 gives "3单".
		if(info.getState()==1){
			holder.count.setText("已领取");
		}else{
			holder.count.setText(info.getVelome()+"单");
		}
		
		SimpleDateFormat smf=new SimpleDateFormat("yyyy-MM-dd");
		// getRdate is in seconds and is multiplied by 1000L, so the millisecond value Date needs
		// is computed in long arithmetic.
		holder.regTime.setText(smf.format(new Date(info.getRdate()*1000L)));
		return convertView;
	}
	/**
	 * Created once per inflated row and stored with setTag, so getView fetches it back for
	 * recycled rows.
	 */
	private class ViewHolder{
		TextView nameTv;
		TextView count;
		TextView money;
		TextView regTime;
	}
}
