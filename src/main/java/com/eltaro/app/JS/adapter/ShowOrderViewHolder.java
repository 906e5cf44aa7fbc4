/*
 * Holds the views of one order card, including its reject dialog, plus the chosen reject reason as
 * text, so they can be looked up once and reused.
 */
package com.eltaro.app.JS.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

	class ShowOrderViewHolder{
		View showOrderView;
		ListView evaListView;
		public View rejectView;
		public TextView cancelTv;
		public TextView comfirmRejectTv;
		public RadioButton case1Btn;
		public RadioButton case2Btn;
		public RadioButton case3Btn;
		/**
		 * The one field that is not a view; it holds the reject reason as text.
		 */
		public String rejectReason;
		public EditText edText;
		public TextView yuanTv;
		public TextView rejectBtn;
		public TextView comfirmBtn;
		public TextView serverNameTv;
		public ImageView iconIv;
		public RatingBar rating;
		public TextView userNameTv;
		public ImageView genderIv;
		public View btnView;
		TextView locationTv;
		TextView feiyongTv;
		Spinner sp;
		public TextView arrangeTimeTv, arrangeDateTv;
		public TextView distanceTv;
		public TextView orderIdTv;

}
