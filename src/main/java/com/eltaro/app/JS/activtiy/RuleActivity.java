/*
 * Shows one of two fixed reward-rule texts, chosen by the int extra "chioce", under a matching
 * title.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltaro.app.JS.R;

/**
 * 奖励规则:chioce 0 工作奖励,1 推荐奖励
 */
public class RuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		TextView title = (TextView) findViewById(R.id.title);
		TextView rule = (TextView) findViewById(R.id.tv_rule);
		// The default is 1, so a missing extra or any value other than 0 shows the recommendation
		// rules; only 0 shows the work-reward rules.
		if (getIntent().getIntExtra("chioce", 1) == 0) {
			title.setText("工作奖励规则");
			rule.setText("1. 工作奖励按月结算,每月5日结算上月奖励。\n"
					+ "2. 奖励按当月完成的订单计算,取消的订单不计入。\n"
					+ "3. 奖励计入账户余额,可在账单中查看并申请提现。");
		} else {
			title.setText("推荐奖励规则");
			rule.setText("1. 通过短信或分享邀请好友注册成为技师。\n"
					+ "2. 好友资料审核通过并完成订单后,您将获得推荐奖励。\n"
					+ "3. 推荐记录和奖励金额可在“我的奖励”中查看。");
		}
	}

	public void back(View v) {
		finish();
	}

}
