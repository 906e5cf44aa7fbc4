/*
 * Binds a list of Data.activity_info to item_activity_notify rows showing title, content and date.
 * Each row view is reused through a ViewHolder kept in the view's tag. The caller's list is read
 * directly on every call, so edits to it show after notifyDataSetChanged and it must not be null.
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
 * One row per activity notice: title, text and date.
 */
public class ActivityNotifyAdapter extends BaseAdapter {
	private List<Data.activity_info> mList;
	private Context mContext;

	public ActivityNotifyAdapter(List<Data.activity_info> list, Context context) {
		this.mList = list;
		this.mContext = context;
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
		// Ids are plain positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data.activity_info info = mList.get(position);
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row takes them back from
		// its tag, which avoids findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_activity_notify, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_act_title);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_act_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_act_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTv.setText(info.getTitle());
		holder.contentTv.setText(info.getContent());
		// atime is in seconds.
		holder.timeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(info.getAtime() * 1000L)));
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	private class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
	}
}
