/*
 * Hosts a weekly-bill tab and a withdrawal tab in one frame. The "isGetCash" intent extra picks
 * the first tab, and the two click handlers switch tabs later. Each switch replaces the frame
 * content and shows the bar under the chosen tab.
 */
package com.eltaro.app.JS.activtiy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.fragment.CashFragment;
import com.eltaro.app.JS.fragment.WeekBillFragment;

public class BillNewActivity extends FragmentActivity {
	private FragmentTransaction ft;
	/**
	 * Both fragments are created once and reused on every switch.
	 */
	private WeekBillFragment billFragment = new WeekBillFragment();
	private CashFragment cashFragment = new CashFragment();

	private View rbar;
	private View lbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_new);
		rbar = findViewById(R.id.right_bar_bill);
		lbar = findViewById(R.id.left_bar_bill);
		// The weekly bill tab shows unless the intent asks for the cash tab.
		isGetCash(getIntent().getBooleanExtra("isGetCash", false));
	}

	public void weekBill(View v) {
		isGetCash(false);
	}

	public void withDrawals(View v) {
		isGetCash(true);

	}

	/** 返回 */
	public void back(View v) {
		finish();
	}

	private void isGetCash(boolean showCash) {
		// A new transaction is needed for each switch because a committed transaction cannot be
		// reused.
		ft = getSupportFragmentManager().beginTransaction();
		// 点击提现
		if (showCash) {
			lbar.setVisibility(View.INVISIBLE);
			rbar.setVisibility(View.VISIBLE);
			ft.replace(R.id.frame_bill_content, cashFragment);
		} else {
			lbar.setVisibility(View.VISIBLE);
			rbar.setVisibility(View.INVISIBLE);
			ft.replace(R.id.frame_bill_content, billFragment);
		}
		ft.commit();

	}
}
