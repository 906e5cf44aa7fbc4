/*
 * Shows one month's bills for the current user. The month comes from a year spinner and a month
 * spinner. Every selection change runs onChange, which turns the labels into a timestamp in
 * seconds. loadMonthBills then posts that timestamp in a background task, and the reply replaces
 * the list adapter. Two static helpers compute timestamps for the Monday of the current week and
 * the Monday after it.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.Spinner;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.BillAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import msg.protobuf.data.Data.bills_info;
import msg.protobuf.data.Op.cs_getbills;
import msg.protobuf.data.Op.sc_bills;

/**
 * FNAME :com.eltaro.app.JS.activtiy.BillActivity
 * 
 * @use :月账单
 */
public class BillActivity extends Activity {
	// 数据源
	private List<bills_info> mBillList = new ArrayList<bills_info>();
	private ListView mListView;
	/**
	 * Digit strings taken from the spinner labels. The month is zero-padded to two digits.
	 */
	private String mYear;
	private String mMonth;
	/**
	 * Seconds since the epoch for day 05 of the selected month, at local midnight.
	 */
	private long monthTimestamp;
	private Spinner mYearSpinner;
	private Spinner mMonthSpinner;
	/** 上下文对象 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		mListView = (ListView) findViewById(R.id.lv_bill_his);
		mContext = this;
		mYearSpinner = (Spinner) findViewById(R.id.sp_year);
		mMonthSpinner = (Spinner) findViewById(R.id.sp_month);
		// Starts on the first year entry and on the current month. Date.getMonth is zero-based, so
		// January selects index 0.
		mYearSpinner.setSelection(0, true);
		mMonthSpinner.setSelection(new Date().getMonth(), true);
		// Loads the initial selection once before the listeners are attached.
		onChange();
		mYearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				onChange();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		mMonthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				onChange();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	private void onChange() {
		mYear = mYearSpinner.getSelectedItem().toString();
		// Keeps the text before the last 年, so a label such as "N年" becomes "N". A label without
		// that character makes substring throw.
		mYear = mYear.substring(0, mYear.lastIndexOf("年"));
		mMonth = mMonthSpinner.getSelectedItem().toString();
		mMonth = mMonth.substring(0, mMonth.lastIndexOf("月"));
		// Pads single-digit months, for example "3" becomes "03", to fit the yyyy-MM-dd pattern.
		if (Integer.parseInt(mMonth) < 10) {
			mMonth = "0" + mMonth;
		}
		String monthTimestampStr = mYear + "-" + mMonth + "-" + "05";
		try {
			// The date is parsed in the default time zone and divided by 1000 to give seconds. If
			// parsing fails, the previous monthTimestamp is sent again.
			monthTimestamp = new SimpleDateFormat("yyyy-MM-dd")
					.parse(monthTimestampStr).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		loadMonthBills(monthTimestamp);
		
	}

	private void loadMonthBills(final long timestamp) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				cs_getbills.Builder op = cs_getbills.newBuilder();
				op.setUid(BaseApplication.UID);
				op.setDatetime(timestamp);
				System.out.println("bill---"+op);
				byte[] result = op.build().toByteArray();
				HttpUtil.request(
						"https://203.0.113.10:8080/servant",
						"post", ProtoBufUtil.byteMerger(Request_Code.GETUIDBILLS, result),
						new HttpUtil.CallBack() {

							@Override
							public void err(ProBuf proBuf) {
								// On error the list is reset to empty so bills from an earlier
								// month are not left showing.
								mBillList = new ArrayList<bills_info>();
								System.out.println("mBillList:"
										+ mBillList.size());
								mListView.setAdapter(new BillAdapter(
										mBillList, mContext));
							}

							@Override
							public void callback(ProBuf proBuf) {
								if (proBuf.getObj() instanceof sc_bills) {
									sc_bills op = (sc_bills) proBuf.getObj();
									mBillList = new ArrayList<bills_info>();
									// The server's list replaces the empty list created on the
									// line above.
									mBillList = op.getListList();

									System.out.println("mBillList:"
											+ mBillList.size());
									mListView.setAdapter(new BillAdapter(
											mBillList, mContext));
								}

							}
						});
				return null;
			}
		}.execute();
	}

	public void back(View v) {
		finish();
	}

	/** 获取本周开始的时间戳 */
	public static long getWeekBeginTimestamp() {
		// 今天周几
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// 首先判断一下今天是否在周日，因为国外周日才算是第一天也就是1，所以要特别判断一下。
		if (dayOfWeek == 0) {
			// Calendar reports Sunday as 1, so after subtracting 1 Sunday is 0. Moving it to 7
			// numbers Monday to Sunday as 1 to 7.
			dayOfWeek = 7;
		}
		int mondayPlus;
		if (dayOfWeek == 1) {
			mondayPlus = 0;
		} else {
			// Gives the day offset back to Monday, for example Thursday (4) gives -3. Monday gives
			// 0 either way.
			mondayPlus = 1 - dayOfWeek;
		}

		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		// Formatting to yyyy-MM-dd drops the time of day before ServentUtil.getTimeStamp converts
		// the date.
		return ServentUtil.getTimeStamp(new SimpleDateFormat("yyyy-MM-dd")
				.format(monday));
	}

	/** 得到本周结束的时间戳 */
	public static long getWeekEndTimestamp() {
		// 今天周几
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// 首先判断一下今天是否在周日，因为国外周日才算是第一天也就是1，所以要特别判断一下。
		if (dayOfWeek == 0) {
			dayOfWeek = 7;
		}
		int mondayPlus;
		if (dayOfWeek == 1) {
			mondayPlus = 0;
		} else {
			mondayPlus = 1 - dayOfWeek;
		}

		GregorianCalendar currentDate = new GregorianCalendar();
		// Adding 7 moves to the following Monday, for example Thursday gives -3 + 7 = 4 days
		// ahead.
		currentDate.add(GregorianCalendar.DATE, mondayPlus + 7);
		Date monday = currentDate.getTime();
		return ServentUtil.getTimeStamp(new SimpleDateFormat("yyyy-MM-dd")
				.format(monday));
	}
}
