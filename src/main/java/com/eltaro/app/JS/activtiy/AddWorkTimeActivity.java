/*
 * Screen that lets the user pick a start hour and an end hour for one work day on two scroll
 * wheels, then sends them to the server. The wheel listeners keep the current selections and a
 * scrolled flag in fields. saveWorkTime checks the range and the flag, then either asks whether to
 * keep the defaults or calls addWorkTime. addWorkTime posts a protobuf request with the hours and
 * the day timestamp received from the launching intent.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.WheelView;
import com.eltaro.app.JS.view.WheelView.OnSelectListener;

import java.util.ArrayList;

import msg.protobuf.data.Op.cs_setworktime;
import msg.protobuf.data.Op.sc_code;

/**
 * FNAME :com.eltaro.app.JS.activtiy.AddWorkTimeActivity
 * 
 * @use :添加工作时间
 */
public class AddWorkTimeActivity extends Activity {
	/** 开始时间选择器 */
	private WheelView mStartWheelView;
	/** 结束时间选择器显示时间 */
	private WheelView mEndWheelView;
	/**
	 * Wheel labels "1" to "24", filled once in onCreate, so list index i shows hour i+1.
	 */
	private ArrayList<String> times = new ArrayList<String>();
	/**
	 * The defaults match the wheels' default positions: index 7 shows "8" and index 21 shows "22".
	 */
	private int mCurrStartTime = 8;
	private int mCurrEndTime = 22;
	/** 当前添加工作时间戳 */
	private long mTimestamp;
	/**
	 * Set by either wheel's selecting callback. If it stays false, saving asks whether to keep the
	 * default hours instead of sending.
	 */
	private boolean wheelScrolled = false;
	private static final int REFRESH = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_time);
		// Day this work time belongs to. It is 0 when the launching intent carries no "timestamp".
		mTimestamp = getIntent().getLongExtra("timestamp", 0);
		for (int i = 1; i < 25; i++) {
			times.add(i + "");
		}
		// 设置开始时间选择器
		mStartWheelView = (WheelView) findViewById(R.id.wv_add_start_time);
		mStartWheelView.setData(times);
		mStartWheelView.setDefault(7);
		mStartWheelView.setOnSelectListener(new OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				wheelScrolled = true;

			}

			@Override
			public void endSelect(int id, String text) {
				// The selected label is parsed back to its hour, so values range from 1 to 24.
				mCurrStartTime = Integer.parseInt(text);
			}
		});
		// 设置结束时间选择器
		mEndWheelView = (WheelView) findViewById(R.id.wv_add_end_time);
		mEndWheelView.setData(times);
		mEndWheelView.setDefault(21);
		mEndWheelView.setOnSelectListener(new OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				wheelScrolled = true;

			}

			@Override
			public void endSelect(int id, String text) {
				mCurrEndTime = Integer.parseInt(text);

			}
		});

	}

	public void saveWorkTime(View v) {
		// The start hour must be strictly below the end hour, for example 8 and 22. Equal or
		// reversed hours, or an empty UID, reach the toast in the else branch.
		if (mCurrStartTime < mCurrEndTime
				&& !TextUtils.isEmpty(BaseApplication.UID)) {
			// If the user never touched a wheel, the dialog's confirm button only closes the
			// screen and nothing is sent.
			if ((mCurrStartTime == 0 && mCurrEndTime == 0) || !wheelScrolled) {
				new AlertDialog.Builder(this)
						.setMessage("您没有设置时间是否使用默认的工作时间？")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();

							}
						}).setNegativeButton("取消", null).create().show();
			} else {
				addWorkTime();
			}
		} else {
			Toast.makeText(this, "起始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
		}

	}

	private void addWorkTime() {
		// The request carries the uid, the day timestamp and both hours. It is serialized and
		// prefixed with the SETWORKTIME request code before posting.
		cs_setworktime.Builder op = cs_setworktime.newBuilder();
		op.setUid(BaseApplication.UID);
		op.setDatetime(mTimestamp);
		op.setStarthours(mCurrStartTime);
		op.setEndhours(mCurrEndTime);
		byte[] result = op.build().toByteArray();
		HttpUtil.request(
				"https://203.0.113.10:8080/servant",
				"post", ProtoBufUtil.byteMerger(Request_Code.SETWORKTIME, result),
				new HttpUtil.CallBack() {

					@Override
					public void err(ProBuf proBuf) {
						System.out.println("Fuck :" + proBuf.getCode());
						Toast.makeText(AddWorkTimeActivity.this,
								"服务器连接失败,请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void callback(ProBuf proBuf) {
						// Only an sc_code reply is handled. Any other reply object leaves the
						// screen open with no message.
						if (proBuf.getObj() instanceof sc_code) {
							sc_code acode = (sc_code) proBuf.getObj();
							// On success the screen closes. Any other return code stays on screen
							// and shows the raw number in a toast.
							if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
								Toast.makeText(AddWorkTimeActivity.this,
										"设置工作时间成功", Toast.LENGTH_SHORT).show();
								finish();
							} else
								Toast.makeText(
										AddWorkTimeActivity.this,
										"acode.getReturncode().getReturncode()--"
												+ acode.getReturncode()
														.getReturncode(),
										Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/** 返回 */
	public void back(View v) {
		// Opens PlanWorkTimeNewActivity before closing this screen, rather than only closing it.
		Intent intent = new Intent(this, PlanWorkTimeNewActivity.class);
		startActivity(intent);
		finish();
	}
}
