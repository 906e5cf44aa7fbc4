/*
 * Binds stored ChatMessage items to item_sys_message rows showing text and time, reusing row views
 * through a ViewHolder in each tag. A tap on a row's text reports the row position to the listener
 * set through setLisenter. The list is read directly on every call.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.ChatMessage;

import java.util.List;

/**
 * Rows of stored order and chat messages. Tapping a row's text reports its position to the
 * ClickLisenter.
 */
public class SysMessageAdapter extends BaseAdapter {
	private List<ChatMessage> mData;
	private Context mContext;
	/**
	 * Null until setLisenter is called; text taps before that are ignored.
	 */
	private ClickLisenter mLisenter;

	public interface ClickLisenter {
		void textClick(int pos);
	}

	public SysMessageAdapter(List<ChatMessage> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	public void setLisenter(ClickLisenter lisenter) {
		this.mLisenter = lisenter;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMessage msg = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_sys_message, null);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_sys_msg_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_sys_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values are ChatMessage fields read directly; the time is shown exactly as stored.
		holder.contentTv.setText(msg.message);
		holder.timeTv.setText(msg.time);
		// Only the text view gets this listener, and it is set again on every bind so a recycled
		// row reports its current position; taps on the rest of the row are not handled here.
		holder.contentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLisenter != null) {
					mLisenter.textClick(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView contentTv;
		TextView timeTv;
	}
}
