/*
 * Feeds chat messages to a ListView using two row layouts, picked for each message by its isSelf
 * value. getViewTypeCount and getItemViewType make the ListView recycle a view only for rows of
 * the same type, so a view inflated from the left layout is reused only for rows of type 1.
 * getView inflates a layout on first use and caches the icon and message views in a HolderView
 * tag. It then sets the message text and a colour that matches the layout.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.ChatMessage;

import java.util.List;

/**
 * 聊天 适配器
 * @file ChatAdapter
 */
public class ChatAdapter extends BaseAdapter {

	private List<ChatMessage> mData;
	private Context mContext;

	public ChatAdapter(List<ChatMessage> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never asks getView or getItemViewType for a
		// row of it.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessage chatMessage = mData.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_left, parent, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_right, parent, false);
			}
			holderView.holderIconIv = (ImageView) convertView.findViewById(R.id.icon);
			holderView.holderIconIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, chatMessage.message, Toast.LENGTH_SHORT).show();
				}
			});
			holderView.holderMessageTv = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.holderMessageTv.setText(chatMessage.message);
		if (this.getItemViewType(position) == 1) {
			holderView.holderMessageTv.setTextColor(Color.WHITE);
		} else {
			holderView.holderMessageTv.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * isSelf is used directly as the view type, so it has to be 0 or 1 to fit the two types
	 * declared above; 1 selects the left layout with white text, and 0 selects the right layout
	 * with black text.
	 */
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).isSelf;
	}

	private static class HolderView {
		ImageView holderIconIv;
		TextView holderMessageTv;
	}
}
