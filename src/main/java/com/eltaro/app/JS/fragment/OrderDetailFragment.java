/*
 * Shows one booked order and drives its service session. The order id and the booked start and end
 * hours come from the fragment arguments, and a GET_ORDER request fills the detail views. The
 * buttons start, time, end and rate the service. Starting sends STARTSERVANT and, on success, runs
 * a background timer that reports whole minutes to the progress bar and completes the order when
 * the booked minutes are reached. The static FLAG is a stop signal shared by the timer, the
 * end-service dialog and onStop. The controls switch between a pre-start state (start and contact
 * buttons), a running state (after_startbtn view) and a finished state (evaluation button).
 */
package com.eltaro.app.JS.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.CommunicationActivity;
import com.eltaro.app.JS.activtiy.EvaluationActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class OrderDetailFragment extends Fragment {

    private View mView;
    private View mAfterStartView;
    /**
     * Booked end hour from the arguments, shown as "endTime:00" and used with startTime to size
     * the session in minutes.
     */
    private int endTime;
    /**
     * Null until the GET_ORDER reply arrives; the end, contact and evaluation handlers read it.
     */
    private Data.orders_info mOrderInfo;
    /**
     * Booked start hour from the arguments, shown as "startTime:00".
     */
    private int startTime;

    /**
     * Order id from the arguments; it is sent in both requests and passed to the launched
     * activities.
     */
    private long oid;
    private Button mStartServerBtn;
    private Button mFeedBackBtn;
    private Button mEndServerBtn;
    private Button mEvaluationBtn;
    private FrameLayout mFraLayout;
    private ProgressBar mLoading;
    private ProgressBar mProgressBar;
    /**
     * Counted in minutes and defaults to 60 until the order reply sets it from the booked
     * hours.
     */
    private int mTotalWorkTime = 60;
    /**
     * Timer of a running session; once set, onStop cancels it and raises FLAG.
     */
    private AsyncTask<Void, Integer, Void> mProgressTask = null;
    /**
     * Static, so one stop signal is shared by every instance; true asks the running timer to stop,
     * and the timer sets it back to false as it exits.
     */
    public static boolean FLAG = false;
    private TextView mTvProgressTime;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_order_detail, null);
        mFraLayout = (FrameLayout) mView.findViewById(R.id.frame_layout_order_detail);
        mLoading = (ProgressBar) mView.findViewById(R.id.pb_detail_loading);
        //获取订单开始时间和结束时间
        startTime = getArguments().getInt("startTime");
        endTime = getArguments().getInt("endTime");
        //获取订单ID
        oid = getArguments().getLong("oid");
        // The request body is the GET_ORDER code merged with the serialized get_action that
        // carries only the order id.
        Op.get_action.Builder op = Op.get_action.newBuilder();
        op.setId(oid);
        byte[] result = op.build().toByteArray();

        HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GET_ORDER, result), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {

            }

            @Override
            public void callback(ProBuf proBuf) {
                //获取订单信息
                if (proBuf.getObj() instanceof Op.sc_orderinfo) {
                    Op.sc_orderinfo op = (Op.sc_orderinfo) proBuf.getObj();
                    mOrderInfo = op.getOinfo();

                    //预约时间
                    TextView arrangeTimeTv = (TextView) mView.findViewById(R.id.tv_arrange_time);
                    arrangeTimeTv.setText("" + startTime + ":00" + "-" + endTime + ":00");

                    //设置工作总时间
                    mTotalWorkTime = (endTime - startTime) * 60;
                    // Booked hours become minutes, e.g. 9 to 11 gives (11 - 9) * 60 = 120, and the
                    // bar then counts one step per minute.
                    mProgressBar.setMax(mTotalWorkTime);

                    //用户姓名
                    TextView userNameTv = (TextView) mView.findViewById(R.id.tv_username_diy);
                    userNameTv.setText(mOrderInfo.getName());

                    //预约日期
                    TextView arrangeDateTv = (TextView) mView.findViewById(R.id.tv_arrange_date_diy);
                    // orderdate is in seconds; the long multiply turns it into milliseconds
                    // without int overflow, and the pattern adds the short weekday name after the
                    // date.
                    arrangeDateTv.setText(new SimpleDateFormat("yyyy-MM-dd-EE").format(new Date(mOrderInfo.getOrderdate() * 1000L)));


                    // 用户头像显示
                    ImageView userIcon = (ImageView) mView.findViewById(R.id.iv_user_icon_order_detail);
                    int rid;
                    // Gender 0 picks the girl picture and any other value the boy picture; it is
                    // only the error fallback of the avatar load, so an empty avatar leaves the
                    // ImageView as the layout set it.
                    if (mOrderInfo.getGender() == 0) {
                        rid = R.drawable.touxiang_girl;
                    } else {
                        rid = R.drawable.touxiang_boy;
                    }
                    if (!TextUtils.isEmpty(op.getSinfo().getAvatar())) {
                        Picasso.with(getActivity()).load(op.getSinfo().getAvatar()).error(rid).into(userIcon);
                    }
                    //下单的位置经纬度
                    double tarLon = mOrderInfo.getLot();
                    double tarLat = mOrderInfo.getLon();
                    //当前位置与下单位置的距离
                    TextView disTv = (TextView) mView.findViewById(R.id.tv_distance_diy);
                    // The distance from the stored device position to the order position is
                    // truncated to whole metres.
                    disTv.setText(new StringBuilder().append("   距离约").append((int) (ServentUtil.distance(BaseApplication.lonlat.Longi, BaseApplication.lonlat.Lati, tarLon, tarLat))).append("m").toString());

                    //用户地址
                    TextView addressTv = (TextView) mView.findViewById(R.id.tv_address);
                    addressTv.setText("  " + mOrderInfo.getAddress());

                    // Once the views are filled, the overlay turns fully transparent and the
                    // loading spinner is removed.
                    mFraLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    mLoading.setVisibility(View.GONE);
                }
            }
        });

        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_progressbar);
        // Uses the default of 60 minutes here; the order reply sets the maximum again from the
        // booked hours.
        mProgressBar.setMax(mTotalWorkTime);
        mStartServerBtn = (Button) mView.findViewById(R.id.btn_start_server);
        mTvProgressTime = (TextView) mView.findViewById(R.id.tv_progress_time);
        mFeedBackBtn = (Button) mView.findViewById(R.id.btn_order_feekback);
        mEndServerBtn = (Button) mView.findViewById(R.id.btn_end_server);
        mEndServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 确定 (position 0) ends the service; 取消 or dismissing the alert leaves it running.
                new AlertView("", "您要日前结束服务吗", "取消",
                        new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position != 0) {
                            return;
                        }
                        System.out.println("hello");
                        // Raising FLAG stops the timer at its next 500 ms check. The views switch
                        // to the finished state at once, and the order is completed only if its
                        // details have loaded.
                        FLAG = true;
                        mAfterStartView.setVisibility(View.GONE);
                        mEvaluationBtn.setVisibility(View.VISIBLE);
                        if (mOrderInfo != null) {
                            ServentUtil.completeOrder(mOrderInfo);
                        }
                    }
                }).setCancelable(true).show();
            }
        });
        //联系客户按钮 intent跳转到交流界面
        mFeedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommunicationActivity.class);
                // The chat screen gets the order's fid as Sendid and the order id as Oid.
                intent.putExtra("Sendid", mOrderInfo.getFid());
                intent.putExtra("Oid", oid);
                startActivity(intent);
            }
        });
        mAfterStartView = mView.findViewById(R.id.after_startbtn);

        mEvaluationBtn = (Button) mView.findViewById(R.id.btn_evaluation);
        mEvaluationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EvaluationActivity.class);
                intent.putExtra("userId", mOrderInfo.getFid());
                intent.putExtra("oid", oid);
                // srstate is passed as isEva. The button hides after launching, so this view
                // offers the evaluation once.
                intent.putExtra("isEva", mOrderInfo.getSrstate());
                startActivity(intent);
                mEvaluationBtn.setVisibility(View.GONE);
            }
        });
        mStartServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Op.get_action.Builder op = Op.get_action.newBuilder();
                op.setId(oid);
                System.out.println(op);
                byte[] res = op.build().toByteArray();
                // Sends the STARTSERVANT code with the order id. Only an sc_code reply with SUCESS
                // starts the session; any other reply leaves the pre-start buttons showing.
                HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.STARTSERVANT, res), new HttpUtil.CallBack() {
                    @Override
                    public void err(ProBuf proBuf) {

                    }

                    @Override
                    public void callback(ProBuf proBuf) {
                        if (proBuf.getObj() instanceof Op.sc_code) {
                            Op.sc_code op = (Op.sc_code) proBuf.getObj();
                            if (op.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                                mStartServerBtn.setVisibility(View.GONE);
                                mFeedBackBtn.setVisibility(View.GONE);
                                mAfterStartView.setVisibility(View.VISIBLE);
                                // Clears a stop left over from an earlier end or onStop, so the
                                // new timer does not return on its first check.
                                FLAG = false;
                                //服务进度计时任务
                                mProgressTask = new AsyncTask<Void, Integer, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        int i = 0;
                                        // Each step sleeps 500 ms and checks for a stop; every
                                        // 120th step publishes the minutes served. Progress
                                        // therefore runs 1 to mTotalWorkTime minutes.
                                        while (i < mTotalWorkTime * 120) {
                                            // An exception here, such as an interrupt, is printed
                                            // and the loop goes on, so only FLAG or the step count
                                            // ends the task.
                                            try {
                                                Thread.sleep(500);
                                                if (FLAG) {
                                                    // Resets the flag on the way out so that a later
                                                    // session starts clear.
                                                    FLAG = false;
                                                    return null;
                                                }
                                                // For example, i = 119 is the 120th step, 60 seconds
                                                // in, and publishes 1 minute.
                                                if ((i + 1) % 120 == 0) {
                                                    publishProgress((i + 1) / 120);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            i++;
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onProgressUpdate(Integer... values) {
                                        super.onProgressUpdate(values);
                                        // Runs on the UI thread with the whole minutes served,
                                        // e.g. 45 sets the bar to 45 of mTotalWorkTime and shows
                                        // "45min".
                                        mProgressBar.setProgress(values[0]);
                                        mTvProgressTime.setText(values[0] + "min");

                                        View dialogView = View.inflate(getActivity(), R.layout.dialog_custom, null);
                                        final Button btnConfirmFinish = (Button) dialogView.findViewById(R.id.btn_confirm);

                                        if (values[0] == 30) {
                                            new AlertView("", "你已服务了30分钟", "取消",
                                                    new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null)
                                                    .setCancelable(true).setOnDismissListener(new OnDismissListener() {
                                                @Override
                                                public void onDismiss(Object o) {

                                                }
                                            });

                                        }
                                        // The last publish, e.g. 120 for a two-hour booking,
                                        // switches to the finished state and completes the order;
                                        // the loop then ends by itself.
                                        if (values[0] == mTotalWorkTime) {
                                            mEvaluationBtn.setVisibility(View.VISIBLE);
                                            mAfterStartView.setVisibility(View.GONE);
                                            ServentUtil.completeOrder(mOrderInfo);
                                        }
                                    }

                                };
                                // The thread-pool executor keeps the timer from waiting behind
                                // other AsyncTasks on the default serial executor.
                                mProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }

                        }

                    }
                });
            }
        });
        return mView;
    }

    @Override
    public void onStop() {
        System.out.println("STOP");
        if (mProgressTask != null) {
            // cancel(false) does not interrupt the sleeping thread, so FLAG is what makes the loop
            // return; leaving the screen ends the session timer.
            mProgressTask.cancel(false);
            FLAG = true;
        }
        // Restores the pre-start state, so timing only resumes if the start button is pressed
        // again.
        if (mAfterStartView != null) {
            mAfterStartView.setVisibility(View.GONE);
            mStartServerBtn.setVisibility(View.VISIBLE);
            mFeedBackBtn.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
