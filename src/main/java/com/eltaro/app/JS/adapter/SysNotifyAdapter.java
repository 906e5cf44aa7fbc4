/*
 * Binds a list of Op.sc_notifymsg to item_sys_notify rows, each showing only the notice text. The
 * list is read directly on every call, so it must not be null.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltaro.app.JS.R;

import java.util.List;

import msg.protobuf.data.Op;

/**
 * One row per system notice, showing its text.
 */
public class SysNotifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Op.sc_notifymsg> mList;

	public SysNotifyAdapter(Context context, List<Op.sc_notifymsg> list) {
		this.mContext = context;
		this.mList = list;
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
		// No holder is kept; the single text view is looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sys_notify, null);
		}
		TextView contentTv = (TextView) convertView.findViewById(R.id.tv_sys_notify_content);
		// Only the text is shown; no other field of the notice reaches the row.
		contentTv.setText(mList.get(position).getMsgcontext());
		return convertView;
	}
}
