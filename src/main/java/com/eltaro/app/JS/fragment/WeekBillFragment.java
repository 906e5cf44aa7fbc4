/*
 * Shows one calendar year of the user's bills in a list, with arrow buttons that step the
 * displayed year back or forward. mYear drives both the header text and the request. Each step
 * changes mYear, turns local midnight on January 1 of that year into Unix seconds, and passes that
 * to loadYearBills. loadYearBills builds a cs_getbills protobuf message from the user id and that
 * timestamp, prefixes it with the GETUIDBILLS request code and posts it from an AsyncTask. A bills
 * response replaces the list adapter and toggles a no-data view; an error callback empties the
 * list.
 */
package com.eltaro.app.JS.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.BillNewAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class WeekBillFragment extends Fragment {


    /**
     * Bills currently on screen; each response or error replaces the whole list rather than adding
     * to it.
     */
    private List<Data.bills_info> mBillList = new ArrayList<>();

    private ListView mListView;
    /**
     * Seconds since the epoch; the arrow handlers store here the year-start timestamp they last
     * requested.
     */
    private long mTimestamp = new Date().getTime() / 1000;
    private int mCurrMonth = new Date().getMonth() + 1;
    private ImageView preDate;
    private ImageView nextDate;
    private TextView billDate;
    /**
     * Displayed year; it starts at the current year and is changed only by preYear and nextYear,
     * each by exactly one.
     */
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Day-precision pattern in the default time zone, used to parse "yyyy-01-01" into the year's
     * first instant.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private View mView;
    private LinearLayout activityNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_week_bill, null);
        mListView = (ListView) mView.findViewById(R.id.lv_week_bill);
        billDate = (TextView) mView.findViewById(R.id.tv_bill_date);
        billDate.setText(mYear + "年度");
        preDate = (ImageView) mView.findViewById(R.id.iv_month_pre);
        // Looked up in the hosting activity rather than in this fragment's inflated view, and
        // hidden as soon as the view is created.
        activityNoData = (LinearLayout) getActivity().findViewById(R.id.view_noOrder);
        activityNoData.setVisibility(View.INVISIBLE);


        preDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // preYear runs before the load so the header, mYear and the requested timestamp
                // all move to the same year.
                mTimestamp = preYear();
                loadYearBills(mTimestamp);

            }
        });

        nextDate = (ImageView) mView.findViewById(R.id.iv_month_next);

        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTimestamp = nextYear();

                loadYearBills(mTimestamp);

            }
        });

        try {
            // For example, "2024-01-01" parses to local midnight on 1 January 2024; dividing the
            // milliseconds by 1000 gives the seconds passed to setDatetime.
            long yearStart = sdf.parse(mYear + "-01-01").getTime() / 1000;
            loadYearBills(yearStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mView;
    }

    // Requests the bills for the given timestamp (in seconds) and shows them in the list
    private void loadYearBills(final long time) {
        // The request is built and sent inside doInBackground; its results come back through the
        // HttpUtil.CallBack methods below.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                Op.cs_getbills.Builder op =
                        Op.cs_getbills.newBuilder();

                op.setUid(BaseApplication.UID);
                op.setDatetime(time);
                System.out.println("bill---" + op);
                byte[] result = op.build().toByteArray();
                // The serialized request bytes are joined behind the GETUIDBILLS code, so one
                // endpoint can tell this request from others.
                HttpUtil.request("https://203.0.113.10:8080/servant",
                        "post",
                        ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETUIDBILLS, result),
                        new HttpUtil.CallBack() {
                            @Override
                            public void err(ProBuf proBuf) {

                                // On failure an empty adapter is set, so bills from a previously
                                // shown year do not stay on screen.
                                mBillList = new ArrayList<Data.bills_info>();
                                System.out.println("mBillList:" + mBillList.size());
                                mListView.setAdapter(new BillNewAdapter(mBillList, getActivity()));
                            }

                            @Override
                            public void callback(ProBuf proBuf) {
                                // Responses of any other message type are ignored, and the list
                                // keeps its previous contents.
                                if (proBuf.getObj() instanceof Op.sc_bills) {
                                    Op.sc_bills op =
                                            (Op.sc_bills) proBuf.getObj();
                                    mBillList = new ArrayList<Data.bills_info>();
                                    // mBillList ends up as the list carried in the response.
                                    mBillList = op.getListList();
                                    // This lookup searches this fragment's own view, unlike the
                                    // lookup in onCreateView, which searches the activity.
                                    View noData = mView.findViewById(R.id.view_noOrder);
                                    mListView.setAdapter(new BillNewAdapter(mBillList, getActivity()));

                                    // An empty response shows the no-data view; any bills hide it.
                                    if (mBillList.size() == 0) {
                                        noData.setVisibility(View.VISIBLE);
                                    } else {
                                        noData.setVisibility(View.INVISIBLE);
                                    }
                                }


                            }
                        });

                return null;
            }
        };
        task.execute();
    }

    /**
     * Moves to the following year and updates the header. Returns local midnight on 1 January of
     * that year in seconds; for example, 2024 becomes "2025-01-01". If parsing fails, it returns
     * 0.
     */
    private long nextYear() {
        mYear++;
        billDate.setText(mYear + "年度");
        long newTime = 0;
        try {
            newTime = new SimpleDateFormat("yyyy-MM-dd").parse(mYear + "-" + "01" + "-" + "01").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Mirror of nextYear: for example, 2024 becomes 2023, and the result is local midnight on
     * "2023-01-01" in seconds, or 0 if parsing fails.
     */
    private long preYear() {
        mYear--;
        billDate.setText(mYear + "年度");
        long newTime = 0;
        try {
            newTime = new SimpleDateFormat("yyyy-MM-dd").parse(mYear + "-" + "01" + "-" + "01").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }


}
