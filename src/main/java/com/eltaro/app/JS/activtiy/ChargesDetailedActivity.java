/*
 * Shows the fee breakdown of one order. onCreate reads an Op.sc_order_info from the intent and
 * fills the customer name, a gender-based avatar, the rating, hours, unit price, extra fee,
 * subtotal and total from its orders_info, while a haveEva extra only changes the evaluation
 * label; back closes the screen.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltaro.app.JS.R;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class ChargesDetailedActivity extends Activity {
	private TextView customerName;
	private ImageView customerIcon;
	private int haveEva;
	private TextView isEvaTv;
	private TextView workHours;
	private TextView danjia;
	private TextView total;
	private TextView tips;
	private TextView chefei;
	private TextView xiaoji;
	private TextView youhui;
	private TextView qsj;
	private RatingBar ratings;
	private ImageView icon;
	private Op.sc_order_info orderInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window feature
		// request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charges_detailed);
		// The caller must put an Op.sc_order_info under "orderInfo"; the lines below dereference
		// it with no null check.
		orderInfo = (Op.sc_order_info) getIntent().getSerializableExtra("orderInfo");
		System.out.println("orderInfo："+orderInfo);
		customerName = (TextView) findViewById(R.id.tv_customer_name);
		customerIcon = (ImageView) findViewById(R.id.iv_customer_icon);
		ratings = (RatingBar) findViewById(R.id.rating_charges);
		ratings.setRating(orderInfo.getStif().getScore());
		// Gender 0 picks the girl avatar; any other value picks the boy one.
		if (orderInfo.getOdif().getGender() == 0) {
			customerIcon.setImageResource(R.drawable.touxiang_girl);
		} else {
			customerIcon.setImageResource(R.drawable.touxiang_boy);
		}
		isEvaTv = (TextView) findViewById(R.id.tv_isEva);
		// haveEva defaults to 0, and only the value 1 replaces the layout's label text.
		haveEva = getIntent().getIntExtra("haveEva", 0);
		if (haveEva == 1) {
			isEvaTv.setText("您已经评价了");
		}
		workHours = (TextView) findViewById(R.id.tv_work_hours);// 工作时长
		total = (TextView) findViewById(R.id.tv_total);
		danjia = (TextView) findViewById(R.id.tv_danjia); 
		chefei = (TextView) findViewById(R.id.tv_chefei);
		xiaoji = (TextView) findViewById(R.id.tv_xiaoji);
		Data.orders_info oif = orderInfo.getOdif();
		customerName.setText(oif.getName());
		xiaoji.setText("￥"+oif.getTotalprice());
		danjia.setText("￥"+oif.getPrice()+"/小时");
		// Hours worked are duration minus shours, so duration 18 and shours 14 show "4小时".
		workHours.setText(oif.getDuration()-oif.getShours()+"小时");
		// The total is 80% of totalprice plus addprice, so a totalprice of 100 and an addprice of
		// 10 give 90.
		total.setText("￥"+(oif.getTotalprice()*0.8f+oif.getAddprice()));
		chefei.setText("￥"+oif.getAddprice());
	}
	
	public void back(View v) {
		this.finish();

	}
	
}
