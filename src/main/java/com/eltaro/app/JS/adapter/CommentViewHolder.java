package com.eltaro.app.JS.adapter;

import android.widget.ListView;
import android.widget.TextView;

/**
 * 服务端返回来评论 
 * @file CommentViewHolder
 */
class CommentViewHolder {
	
	/**
	 * Package-private, so only adapters in this package can use it.
	 */
	public TextView commentTv;  // 评论小字
	public TextView evaTime; // 评论时间
	ListView listView;

}
