/*
 * Switches a single frame between two notice lists, starting with the activity notices. onSys and
 * onAct each begin a new transaction that replaces the frame with one of two fragments kept for
 * the activity's lifetime, and they swap which bar is visible. Because the fragments are reused,
 * switching back shows the same instance.
 */
package com.eltaro.app.JS.activtiy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.fragment.ActivityNotifyFragment;
import com.eltaro.app.JS.fragment.SysNotifyFragment;

public class NotifyActivity extends FragmentActivity {
	private View leftBar;
	private View rightBar;
	private FragmentTransaction ft;

	private SysNotifyFragment snFragment = new SysNotifyFragment();
	private ActivityNotifyFragment anFragment = new ActivityNotifyFragment();

	@Override
	protected void onCreate(Bundle bundle) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.activity_notify);
		// onSys makes view_left_bar visible, and onAct makes
		// view_right_bar visible.
		this.leftBar = this.findViewById(R.id.view_left_bar);
		this.rightBar = this.findViewById(R.id.view_right_bar);
		// ft is replaced by a new transaction on every switch, because a committed
		// FragmentTransaction cannot be committed again.
		this.ft = getSupportFragmentManager().beginTransaction();
		this.ft.replace(R.id.frame_notify, this.anFragment);
		this.ft.commit();
	}

	public void onSys(View v) {
		this.ft = getSupportFragmentManager().beginTransaction();
		this.leftBar.setVisibility(View.VISIBLE);
		this.rightBar.setVisibility(View.INVISIBLE);
		this.ft.replace(R.id.frame_notify, this.snFragment);
		this.ft.commit();
	}

	public void onAct(View v) {
		this.ft = getSupportFragmentManager().beginTransaction();
		this.rightBar.setVisibility(View.VISIBLE);
		this.leftBar.setVisibility(View.INVISIBLE);
		this.ft.replace(R.id.frame_notify, this.anFragment);
		this.ft.commit();
	}

	public void back(View v) {
		NotifyActivity.this.finish();
	}

}
