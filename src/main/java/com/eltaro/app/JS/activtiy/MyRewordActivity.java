/*
 * Shows one of two reward lists in a single frame, starting with invitation rewards. The two tab
 * labels swap the fragment and move an underline bar. Both fragments are created once in onCreate
 * and reused on every tab click. Which bar is visible is the only record of the current tab, and
 * onRule reads it to pick the rules page.
 */
package com.eltaro.app.JS.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.WorkRewordAdapter;
import com.eltaro.app.JS.fragment.InvitationRewordFragment;
import com.eltaro.app.JS.fragment.WorkRewordFragment;

public class MyRewordActivity extends FragmentActivity {
	private View leftBar;
	private View rightBar;
	private TextView totalReword;
	/**
	 * Used only for the first commit. Each tab click begins its own transaction, because a
	 * transaction can be committed only once.
	 */
	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reword);
		this.leftBar = this.findViewById(R.id.left_bar);
		this.rightBar = this.findViewById(R.id.right_bar);
		this.totalReword = (TextView) this.findViewById(R.id.tv_total_reword);

		final InvitationRewordFragment invitationRewordFragment = new InvitationRewordFragment();
		final WorkRewordFragment workRewordFragment = new WorkRewordFragment();
		this.ft = getSupportFragmentManager().beginTransaction();
		this.ft.replace(R.id.frame_tab_reword, invitationRewordFragment);
		this.ft.commit();
		// TOTAL_REWORD is a static value read at creation and again on every work-tab click, so
		// the label shows whatever the adapter holds at that moment.
		totalReword.setText(WorkRewordAdapter.TOTAL_REWORD + "");
		TextView invitedRewordTv = (TextView) this
				.findViewById(R.id.tv_invited_reword);
		invitedRewordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				leftBar.setVisibility(View.VISIBLE);
				rightBar.setVisibility(View.INVISIBLE);
				ft.replace(R.id.frame_tab_reword, invitationRewordFragment);
				ft.commit();
			}
		});
		TextView workRewordTv = (TextView) this
				.findViewById(R.id.tv_work_reword);
		workRewordTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftBar.setVisibility(View.INVISIBLE);
				rightBar.setVisibility(View.VISIBLE);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.frame_tab_reword, workRewordFragment);
				ft.commit();
				totalReword.setText(WorkRewordAdapter.TOTAL_REWORD + "");
			}
		});
	}

	public void back(View v) {
		MyRewordActivity.this.finish();
	}

	public void onRule(View v) {
		Intent intent = new Intent(MyRewordActivity.this, RuleActivity.class);
		// A visible right bar means the work tab is showing and sends 0; otherwise it sends 1. The
		// key spelling "chioce" must match whatever RuleActivity reads.
		if (this.rightBar.getVisibility()==View.VISIBLE) {
			intent.putExtra("chioce", 0);
		} else {
			intent.putExtra("chioce", 1);
		}
		startActivity(intent);
	}
}
