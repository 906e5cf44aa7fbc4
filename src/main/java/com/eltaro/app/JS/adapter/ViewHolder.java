/*
 * Package-private with bare fields, so only classes in this adapter package can fill and read it.
 */
package com.eltaro.app.JS.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of GrabOrderAdapter, kept in the row's tag.
 */
class ViewHolder {
	View orderInfoView;
	TextView arrangeDateTv;
	TextView arrangeTimeTv;
	TextView distanceTv;
	ImageView iconIv;
	TextView addressTv;
	TextView userNameTv;
	Button robBtn;
}
