/*
 * Shows the user's bills one month at a time, with arrow buttons that step the displayed month and
 * carry across year boundaries. mCurrMonth and mYear together hold the displayed month. Each step
 * updates them, writes a "yyyy-MM" header, and turns local midnight on the 5th of that month into
 * Unix seconds for loadMonthBills. loadMonthBills sends the same cs_getbills request (user id plus
 * timestamp, prefixed by GETUIDBILLS) from an AsyncTask. The response fills the list through
 * WorkRewordAdapter and shows a no-data view when it holds no bills.
 */
package com.eltaro.app.JS.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.WorkRewordAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class WorkRewordFragment extends Fragment{

    private List<Data.bills_info> mBillList = new ArrayList<Data.bills_info>();

    private ListView    mListView;
    /**
     * Seconds since the epoch; onCreateView replaces this with the 5th of the current month before
     * the first load.
     */
    private long        mTimestamp   = new Date().getTime()/1000;
    /**
     * Date.getMonth is zero-based, so adding 1 gives 1 to 12, matching the "MM" field used in the
     * header and in parsing.
     */
    private int         mCurrMonth   = new Date().getMonth()+1;
    private ImageView mPre;
    private ImageView mNext;
    private TextView billDate;
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_work_reword, null);

        mListView = (ListView) mView.findViewById(R.id.lv_work_reword);
        billDate= (TextView) mView.findViewById(R.id.tv_date_reword);

        billDate.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        try {
            // Formats today as "yyyy-MM", appends "-05" and parses it with a day pattern; in March
            // 2024 that gives local midnight on "2024-03-05". If parsing fails, the field keeps
            // its initial value, the current time.
            mTimestamp = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM").format(new Date())+"-05").getTime()/1000;
        }catch (Exception e){
            e.printStackTrace();
        }
        mPre= (ImageView) mView.findViewById(R.id.iv_pre);

        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTimestamp= preMonth();
                loadMonthBills(mTimestamp);
            }
        });

        mNext= (ImageView) mView.findViewById(R.id.iv_next);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTimestamp = nextMonth();
                loadMonthBills(mTimestamp);
            }
        });
        // The first month is requested once the buttons are wired, before the view is returned.
        loadMonthBills(mTimestamp);
        return mView;

    }

    /**
     * Advances one month and wraps at year end. For example, December 2024 makes mCurrMonth 13,
     * which resets to 1 with mYear 2025, and the result is the 5th of that month in seconds.
     */
    private long nextMonth(){
        mCurrMonth += 1;
        if (mCurrMonth > 12) {
            mCurrMonth = 1;
            mYear += 1;
        }
        String currMonth;
        // Pads single-digit months, so 3 becomes "03" and the string matches the "yyyy-MM" header
        // and the parse pattern.
        if(mCurrMonth < 10){
            currMonth = "0"+mCurrMonth;
        } else {
            currMonth = mCurrMonth+"";
        }
        billDate.setText(mYear+"-"+currMonth);
        long newTime = 0;
        try {
            // The day is always fixed at the 5th; a parse failure leaves the result at 0.
            newTime = new SimpleDateFormat("yyyy-MM-dd").parse(mYear+"-"+currMonth+"-"+"05").getTime()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }
    /**
     * Steps back one month. For example, January 2024 makes mCurrMonth 0, which becomes 12 with
     * mYear 2023, and the result is local midnight on "2023-12-05" in seconds.
     */
    private long preMonth(){
        mCurrMonth -= 1;
        if( mCurrMonth < 1 ) {
            mCurrMonth = 12;
            mYear -= 1;
        }
        String currMonth;
        if(mCurrMonth < 10){
            currMonth = "0"+mCurrMonth;
        } else {
            currMonth = mCurrMonth+"";
        }
        billDate.setText(mYear+"-"+currMonth);
        long newTime=0;
        try {

            newTime = new SimpleDateFormat("yyyy-MM-dd").parse(mYear+"-"+currMonth+"-"+"05").getTime()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Sends a bills request for the given seconds timestamp on a background AsyncTask and shows
     * the result through WorkRewordAdapter.
     */
    private void loadMonthBills(final long time){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                Op.cs_getbills.Builder op =
                        Op.cs_getbills.newBuilder();

                op.setUid(BaseApplication.UID);
                op.setDatetime(time);
                System.out.println("bill---"+op);
                byte[] result = op.build().toByteArray();
                HttpUtil.request("https://203.0.113.10:8080/servant",
                        "post",
                        ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETUIDBILLS, result),
                        new HttpUtil.CallBack() {
                            @Override
                            public void err(ProBuf proBuf) {

                                // On failure an empty adapter is set, so the previous month's
                                // bills are cleared from the list.
                                mBillList = new ArrayList<Data.bills_info>();
                                System.out.println("mBillList:"+mBillList.size());
                                mListView.setAdapter(new WorkRewordAdapter(mBillList, getActivity()));
                            }

                            @Override
                            public void callback(ProBuf proBuf) {
                                // Responses of any other message type are ignored, and the list
                                // keeps its previous contents.
                                if (proBuf.getObj() instanceof Op.sc_bills) {
                                    Op.sc_bills op =
                                            (Op.sc_bills) proBuf.getObj();
                                    mBillList = new ArrayList<Data.bills_info>();
                                    mBillList = op.getListList();
                                    View noData=mView.findViewById(R.id.view_noOrder);
                                    mListView.setAdapter(new WorkRewordAdapter(mBillList, getActivity()));
                                    // An empty month shows the no-data view found in this
                                    // fragment's view; any bills hide it.
                                    if(mBillList.size() == 0){
                                        noData.setVisibility(View.VISIBLE);
                                    }else{
                                        noData.setVisibility(View.INVISIBLE);
                                        System.out.println("mBillList:"+mBillList.size());
                                    }

                                }
                            }
                        });

                return null;
            }
        };
        task.execute();
    }

}
