/*
 * Shows the day's booked time slots on a PieOrderView and opens an order or the planning screen
 * from it. onCreateView turns BaseApplication.DATE into a timestamp and requests that day's orders
 * in a background task. The reply goes to the pie view as a list of maps holding each slot's
 * start, end and order id, plus a flat times list that is passed on to the order detail. A
 * background thread posts REFRESH every 10 seconds to the handler, which redraws the pie, so new
 * data appears on the next redraw; onStop interrupts that thread and onStart starts a new one.
 */
package com.eltaro.app.JS.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.activtiy.PlanWorkTimeNewActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.PieOrderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class PieTimeFragment extends Fragment {
    private View mView;
    private PieOrderView mPieView;
    public static final int REFRESH = 1;

    public Thread mThread;
    private List<Op.sc_order_user> mTimeList = new ArrayList<>();
    /**
     * This same list object becomes mPieView.mList after a reply, so entries added here are what
     * the pie draws.
     */
    private List<Map<String, Object>> mTimeMapList = new ArrayList<>();
    private CircleImageView mIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_time_info, null);
        mTimeStamp = ServentUtil.getTimeStamp(ServentUtil.getDate(BaseApplication.DATE));
        System.out.println("yes：" + ServentUtil.getDate(BaseApplication.DATE));
        mPieView = (PieOrderView) mView.findViewById(R.id.pie_view);
        System.out.println("当天时间戳 :" + mTimeStamp);
        getTimeOrderList(mTimeStamp);
        mIcon = (CircleImageView) mView.findViewById(R.id.iv_user_icon_order_detail);
        // The pie view is sized from the icon's bitmap height and width.
        mPieView.height = mIcon.getBitmapHeight();
        mPieView.width = mIcon.getBitmapWidth();
        mPieView.setOnWorkTimeListener(new PieOrderView.onWorkTimeListener() {
            @Override
            public void onWorkTime(int startTime, int endTime, long oid) {
                System.out.println("oid :" + oid);
                // A tapped slot opens the order detail with its own start, end and oid, plus the
                // flat list of all slots.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // times holds the start, end and oid of every slot in one flat list, e.g. slots 9-11
                // and 14-16 give ["9", "11", oid1, "14", "16", oid2].
                intent.putStringArrayListExtra("times", times);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("oid", oid);

                startActivity(intent);
            }
        });
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlanWorkTimeNewActivity.class);
                //传入指定时间
                intent.putExtra("mTimeStamp", mTimeStamp);
                startActivity(intent);
            }
        });
        mThread = new Thread(new UIUpdate(mHandler));
        mThread.start();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the refresh again after onStop ended it; the first start keeps onCreateView's thread.
        if (mThread.isInterrupted() || !mThread.isAlive()) {
            mThread = new Thread(new UIUpdate(mHandler));
            mThread.start();
        }
    }

    @Override
    public void onStop() {
        // Interrupting ends UIUpdate's loop; onStart then finds the thread dead or interrupted and
        // starts a new one.
        mThread.interrupt();
        super.onStop();
    }


    private ArrayList<String> times = new ArrayList<>();
    /**
     * Timestamp of the day shown; it stays 0 until onCreateView computes it.
     */
    private long mTimeStamp = 0;

    public void getTimeOrderList(final long date) {
        // Only mTimeList is replaced here; mTimeMapList and times keep whatever earlier replies
        // added.
        mTimeList = new ArrayList<>();
        AsyncTask<Long, Void, Void> asyncTask = new AsyncTask<Long, Void, Void>() {
            @Override
            protected Void doInBackground(Long... params) {
                System.out.println("params[0]:" + params[0]);
                Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
                op.setId(BaseApplication.UID);
                // The request carries the user id and the day's timestamp and is sent with the
                // GETTIMEORDERS code.
                op.setWorktime(params[0]);
                byte[] result = op.build().toByteArray();
                HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETTIMEORDERS, result), new HttpUtil.CallBack() {
                    @Override
                    public void err(ProBuf proBuf) {

                    }


                    @Override
                    public void callback(ProBuf proBuf) {
                        // Any reply other than Op.sc_order_userlist leaves the pie data unchanged.
                        if (proBuf.getObj() instanceof Op.sc_order_userlist) {
                            Op.sc_order_userlist op = (Op.sc_order_userlist) proBuf.getObj();
                            mTimeList = op.getListsList();
                            if (mTimeList != null) {
                                for (Op.sc_order_user ou :
                                        mTimeList) {
                                    Data.orders_info order = ou.getOdif();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // shours is stored under startTime and duration under endTime;
                                    // the same three values also go into times as strings.
                                    map.put("startTime", order.getShours());
                                    map.put("endTime", order.getDuration());
                                    map.put("oid", order.getId());
                                    times.add(order.getShours() + "");
                                    times.add(order.getDuration() + "");
                                    times.add(order.getId() + "");
                                    mTimeMapList.add(map);
                                }
                            }
                            System.out.println("获取订单时间表:" + mTimeMapList.size());
                            // The pie view is not invalidated here; the periodic REFRESH redraws
                            // it with the new list.
                            mPieView.mList = mTimeMapList;   //传入数值
                        }

                    }
                });
                return null;
            }
        };
        // execute runs the task on AsyncTask's default executor, with the timestamp as params[0].
        asyncTask.execute(date);

    }

    /**
     * Posts one REFRESH at once and then one every 10 seconds until its thread is interrupted.
     */
    private class UIUpdate implements Runnable {
        private Handler mHandler;

        public UIUpdate(Handler handler) {
            mHandler = handler;
        }

        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = REFRESH;
                mHandler.sendMessage(message);
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again for
                    // the loop test to end the thread.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, it runs on the looper of the thread that created the
     * fragment, so invalidate is called there and not on the UIUpdate thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    mPieView.invalidate();
                    break;
            }
        }
    };


}
