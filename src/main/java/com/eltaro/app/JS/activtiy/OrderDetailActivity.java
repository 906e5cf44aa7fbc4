/*
 * Shows one booked order to the technician and drives it from loading through start, timed service
 * and completion, with rejection as a side path. Order data is fetched as a protobuf request over
 * HTTP. The callback fills the static order fields and enables the buttons, so `loadOrderDetail`
 * must finish before the buttons act on the order. While serving, a polling `TimerService` calls a
 * listener that posts elapsed minutes to `progressHandler`; reaching the total completes the
 * order. A broadcast receiver handles customer answers to late or early start requests and paid
 * add-time orders. The many static fields are shared by all listeners, handlers and any other
 * instance of this screen.
 */
package com.eltaro.app.JS.activtiy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.PollingUtils;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.service.TimerService;
import com.eltaro.app.JS.view.CustomDialog;
import com.eltaro.app.JS.view.PieOrderView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * Most state is static, so listeners, handlers and the polling service callback all read the
 * values set by the latest `onCreate` and the latest order response.
 */
public class OrderDetailActivity extends FragmentActivity {
    private Button mEndServerBtn;
    private View mView;
    private FrameLayout mFraLayout;
    /**
     * The in-service panel; it is shown when service starts and hidden by `loadOrderDetail`,
     * `endService` and automatic completion.
     */
    private static View frameView;
    /**
     * Set in `onCreate`; the static `vibrator` helper and every network callback resolve system
     * services, toasts and dialogs through it.
     */
    private static Context mContext;
    private int startTime;
    private Button mFeedBackBtn;
    private int endTime;
    /**
     * Created in `onCreate` on the main looper, so the timer listener can post to it from any
     * thread and the UI updates still happen on the main thread.
     */
    private static Handler progressHandler;
    /**
     * Null until the first `GET_ORDER` response arrives; the timer listener and most click
     * handlers dereference it without a check.
     */
    private static Data.orders_info mOrderInfo;
    private static ProgressBar mProgressBar;
    private static TextView progressTimeTv;
    /**
     * Handed to `PollingUtils.startPollingService` as the polling interval each time service
     * starts.
     */
    private static final int TIME_INTERVAL = 60;//计时间隔
    /**
     * Action the receiver registered in `regBroadcast` filters on; a broadcast with this action is
     * either a customer's answer to a late/early request or an add-time notice.
     */
    public static final String orderdetail_ACTION = "com.eltaro.app.JS.activtiy.OrderDetail.BroadcastReceiver";
    private BroadcastReceiver receiver;
    /**
     * True from a successful start until completion or `endService`. It makes back navigation ask
     * for confirmation, blocks `rejectOrder`, and disables the pie view through
     * `pieView.isEnable`.
     */
    public static boolean isWorking = false;
    private static Vibrator vibrator;
    private CustomDialog customDialog;
    /**
     * The paid add-time order fetched by `addOrderToPieView`. `showAddOrder` only acts while it is
     * non-null, and it is cleared once that order is completed.
     */
    private static Data.orders_info add_OrderInfo;
    /**
     * Set when the server answers the start request with the late or early code; every completion
     * then sends `isError` 1 instead of 0.
     */
    private static boolean isLate = false;
    private ProgressBar mLoading;
    private static PieOrderView pieView;
    /**
     * Slot maps holding "startTime", "endTime" and "oid". The same list object is given to
     * `pieView.mList`, so additions and removals here show on the next redraw.
     */
    private static ArrayList<Map<String, Object>> mTimeList = new ArrayList<>(); //集体待安排时间
    /**
     * Reset to false on every service start; nothing in this class reads it.
     */
    public static boolean FLAG = false;
    private Button mStartServerBtn;
    /**
     * Length of the current service in minutes, recomputed on each timer tick. For example, shours
     * 14 and duration 16 give (16 - 14) * 60 = 120.
     */
    private static int mTotalWorkTime = 60;
    private static Button mEvaluationBtn;
    /**
     * Last progress minute per order id, used to seed `TimerService.progress` when ticks resume
     * for that order.
     */
    private static Map<Long, Integer> proMap = new HashMap<>();
    private Data.user_info sinInfo;
    private static long oid;
    /**
     * The slot currently shown. `completeOrder` matches it against `pieView.mList` to zero and
     * remove the finished slot.
     */
    private static Map<String, Object> selectMap = new HashMap<String, Object>();
    /**
     * When true, the start button calls `test()` and skips the server request.
     */
    private boolean isTest = false;
    private Data.userscore_info userscore_info;
    /**
     * Wall-clock millis when service started; each timer tick derives elapsed minutes from it.
     */
    public static long TIME = 0;
    /**
     * Message `what` 1 redraws the pie view. It is sent after a slot is picked and after a
     * finished slot is removed.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pieView.invalidate();
                    break;
            }
        }
    };


    /**
     * Views are looked up and the intent's slot data parsed before `loadOrderDetail` runs, because
     * that method and its callbacks use those fields right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        pieView = (PieOrderView) findViewById(R.id.pie_view_order_detail);
        mView = findViewById(R.id.view_order_detail);
        mContext = OrderDetailActivity.this;
        //处理handler
        progressHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // `arg1` is the elapsed minute count from the timer listener. Reaching
                // `mTotalWorkTime` ends the service automatically: vibration stops, a notification
                // that opens the evaluation screen is posted, polling stops and the order is
                // completed.
                if (mProgressBar != null) {
                    mProgressBar.setMax(mTotalWorkTime);
                    mProgressBar.setProgress(msg.arg1);
                    // With a 120-minute total, the tick carrying `arg1` 120 is the one that
                    // triggers completion; earlier ticks only move the bar.
                    if (msg.arg1 >= mTotalWorkTime) {
                        vibrator(false);
                        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification n = new Notification();
                        n.icon = R.drawable.ic_launcher;
                        n.tickerText = "订单服务完毕";
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        Intent intent = new Intent(mContext, EvaluationActivity.class);
                        intent.putExtra("userId", mOrderInfo.getFid());
                        intent.putExtra("oid", mOrderInfo.getId());
                        intent.putExtra("isEva", mOrderInfo.getSrstate());
                        // Tapping the notification opens the evaluation screen with the customer
                        // id, order id and evaluation state of the current order.
                        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
                        n.setLatestEventInfo(mContext, "您订单(订单号:" + mOrderInfo.getId() + ")服务完毕！", "请为您服务的顾客评价", pi);
                        // The notification id is fixed at 1, so a later completion notice replaces
                        // an earlier one.
                        manager.notify(1, n);
                        isWorking = false;// 结束之后为fasle
                        // Polling is stopped before the completion request so no further ticks
                        // arrive while that request is pending.
                        PollingUtils.stopPollingService(mContext, TimerService.class, TimerService.ACTION);
                        // A late or early start reports `isError` 1; a normal start reports 0.
                        if (isLate) {
                            completeOrder(mOrderInfo, 1);
                        } else {
                            completeOrder(mOrderInfo, 0);
                        }
                        frameView.setVisibility(View.GONE);
                        mEvaluationBtn.setVisibility(View.VISIBLE);
                    }

                }
                // The label shows the minute count, e.g. "3min" for `arg1` 3.
                if (progressTimeTv != null) {
                    if (msg.arg1 == 0) {
                        progressTimeTv.setText("1min");
                    }
                    progressTimeTv.setText(msg.arg1 + "min");
                }
            }
        };
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        final CircleImageView mIcon = (CircleImageView) findViewById(R.id.iv_icon);
        // The pie view takes its drawing size from the avatar bitmap, so it overlays the avatar
        // circle.
        pieView.height = mIcon.getBitmapHeight();
        pieView.width = mIcon.getBitmapWidth();

        //饼图给回传参数回调
        pieView.setOnWorkTimeListener(new PieOrderView.onWorkTimeListener() {
            @Override
            public void onWorkTime(int startTime, int endTime, long oid) {
                pieView.sAngle = startTime * 15;
                pieView.eAngle = endTime * 15;
                selectMap = new HashMap<String, Object>();
                selectMap.put("startTime", startTime);
                selectMap.put("endTime", endTime);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                // Reloads the chosen order, which resets the buttons to the pre-start state until
                // the new response arrives.
                loadOrderDetail(startTime, endTime, oid);
            }
        });
        mFraLayout = (FrameLayout) mView.findViewById(R.id.frame_layout_order_detail);
        frameView = mView.findViewById(R.id.after_startbtn);
        mLoading = (ProgressBar) mView.findViewById(R.id.pb_detail_loading);
        // The extra is a flat list of triples (start, end, oid), e.g. ["9","11","42"] gives one
        // map with 9, 11 and 42L. The list must hold a multiple of three entries, or `get(i + 1)`
        // or `get(i + 2)` throws.
        ArrayList<String> times = getIntent().getStringArrayListExtra("times");
        mTimeList = new ArrayList<>();
        if (times != null) {
            for (int i = 0; i < times.size(); i += 3) {
                if (i % 3 == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("startTime", Integer.parseInt(times.get(i)));
                    map.put("endTime", Integer.parseInt(times.get(i + 1)));
                    map.put("oid", Long.parseLong(times.get(i + 2)));
                    mTimeList.add(map);
                }
            }
        }
        // Shares the list itself rather than a copy, so later changes to `mTimeList` show in the
        // pie.
        pieView.mList = mTimeList;
        startTime = getIntent().getIntExtra("startTime", 0);
        endTime = getIntent().getIntExtra("endTime", 0);
        selectMap = new HashMap<String, Object>();
        selectMap.put("startTime", startTime);
        selectMap.put("endTime", endTime);
        // Defaults to 0 when the extra is missing; that 0 is then used as the order id for the
        // request.
        oid = getIntent().getLongExtra("oid", 0);
        // The flag is static and survives earlier instances, so it is cleared for the newly opened
        // order.
        isLate = false;
        System.out.println("startTime：" + startTime + "endTime:" + endTime + "oid:" + oid);
        pieView.sAngle = getIntent().getFloatExtra("sAngle", 0);
        pieView.eAngle = getIntent().getFloatExtra("eAngle", 0);
        mEvaluationBtn = (Button) mView.findViewById(R.id.btn_evaluation);
        mFeedBackBtn = (Button) mView.findViewById(R.id.btn_order_feekback);
        mStartServerBtn = (Button) mView.findViewById(R.id.btn_start_server);
        mEndServerBtn = (Button) mView.findViewById(R.id.btn_end_server);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_progressbar);
        // The bar starts at 1 to match the first tick, which reports minute 1.
        mProgressBar.setProgress(1);
        progressTimeTv = (TextView) mView.findViewById(R.id.tv_progress_time);

        //拿数据
        loadOrderDetail(startTime, endTime, oid);
        // Registered here and unregistered in `onDestroy`, so the receiver lives exactly as long
        // as this activity.
        regBroadcast();
        //定时器
        TimerService.setLisenter(new TimerService.TimerLisenter() {
            @Override
            public void doHandler() {
                // Runs on each polling tick. It dereferences `mOrderInfo`, so the order must
                // already be loaded by the time service starts.
                mTotalWorkTime = (mOrderInfo.getDuration() - mOrderInfo.getShours()) * 60;
                // Ticks stop posting once the bar has passed the total.
                if (mProgressBar.getProgress() <= mTotalWorkTime) {
                    if (!proMap.containsKey(mOrderInfo.getId())) {
                        TimerService.progress = 1;
                    } else {
                        TimerService.progress = proMap.get(mOrderInfo.getId());
                    }
                    pieView.isEnable = !isWorking;
                    Message msg = progressHandler.obtainMessage();
                    // Whole minutes since `TIME`, plus one. For example, 150000 ms elapsed / 60000
                    // = 2, so the bar shows minute 3.
                    int pro = (int) ((System.currentTimeMillis() - TIME) / 60000);
                    msg.arg1 = pro + 1;
                    // Remembered per order so a later tick for the same order can seed
                    // `TimerService.progress` from it.
                    proMap.put(mOrderInfo.getId(), msg.arg1);
                    progressHandler.sendMessage(msg);
                    System.out.println("xxxx---" + TimerService.progress);
                    System.out.println("xxxx===" + mTotalWorkTime);
                }
            }
        });
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        // Always stops vibration first. During service it asks before ending the order; otherwise
        // it closes the screen.
        vibrator(false);
        if (isWorking) {
            new AlertDialog.Builder(this).setMessage("正在服务，需要结束吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    endService();
                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            finish();
        }
    }

    /**
     * Same rule for the hardware back key; returning true consumes the key, so the activity stays
     * open while the dialog is up.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("mFlag" + isWorking);
        vibrator(false);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isWorking) {
                new AlertDialog.Builder(this).setMessage("正在服务，需要结束吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endService();
                    }
                }).setNegativeButton("取消", null).create().show();
                return true;
            }

        }
        // Any other key, or back while idle, follows the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param startTime
     * @param endTime
     * @Oid 根据时间和订单号拿订单
     * @Describe 根据时间和订单号拿订单
     */
    public void loadOrderDetail(final int startTime, final int endTime, final long oid) {
        //初始化数据
        mEvaluationBtn.setVisibility(View.GONE);
        // Resets to the pre-start layout, with feedback and start disabled until the response sets
        // `mOrderInfo`, so neither button can act on a missing order.
        frameView.setVisibility(View.GONE);
        mStartServerBtn.setVisibility(View.VISIBLE);
        mFeedBackBtn.setVisibility(View.VISIBLE);
        mFeedBackBtn.setEnabled(false);
        mStartServerBtn.setEnabled(false);
        mStartServerBtn.setText("开始服务");
        // The request body is the `GET_ORDER` request code bytes followed by the serialized id
        // message.
        Op.get_action.Builder op = Op.get_action.newBuilder();
        op.setId(oid);
        byte[] resualt = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(Request_Code.GET_ORDER, resualt), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {
                // On failure the spinner is hidden but the buttons stay disabled, so the screen
                // can only be left or reloaded.
                mLoading.setVisibility(View.GONE);
                Toast.makeText(mContext, "服务器连接失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void callback(ProBuf proBuf) {

                // Only an order-info reply is handled; any other reply leaves the buttons disabled
                // and the spinner showing.
                if (proBuf.getObj() instanceof Op.sc_orderinfo) {
                    Op.sc_orderinfo op = (Op.sc_orderinfo) proBuf.getObj();
                    mStartServerBtn.setEnabled(true);
                    mFeedBackBtn.setEnabled(true);
                    sinInfo = op.getSinfo();
                    userscore_info = op.getUsinfo();
                    // The three fields must be set before `loadOrderInfo`, which reads all of
                    // them.
                    mOrderInfo = op.getOinfo();
                    loadOrderInfo();
                    // Makes the loading overlay transparent once data is shown.
                    mFraLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
        // Listeners are attached on every call, replacing the previous ones; they read the static
        // order fields at click time.
        mEndServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("mOrderInfo.getOrderdate():" + mOrderInfo.getOrderdate());
                new AlertDialog.Builder(mContext).setMessage("正在服务，需要结束吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endService();
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });

        // 订单反馈
        mFeedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到订单反馈界面
                Intent intent = new Intent(mContext, CommunicationActivity.class);
                // Opens the chat screen addressed to the served user's uid, tagged with this order
                // id.
                intent.putExtra("Sendid", sinInfo.getUid());
                intent.putExtra("Oid", mOrderInfo.getId());
                startActivity(intent);
            }
        });

        // 为客户评价
        mEvaluationBtn = (Button) mView.findViewById(R.id.btn_evaluation);
        mEvaluationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for evaluation clears the working flag so the next screen is not treated
                // as in service; this screen then finishes.
                isWorking = false;
                Intent eIntent = new Intent(mContext, EvaluationActivity.class);
                eIntent.putExtra("oid", mOrderInfo.getId());
                eIntent.putExtra("userId", mOrderInfo.getFid());
                eIntent.putExtra("userInfo", sinInfo);
                startActivity(eIntent);
                finish();
            }
        });
        mStartServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver reads `BaseApplication.err` 0 as customer approval, so it is
                // cleared before each new start attempt.
                BaseApplication.err = 0;
                // 显示服务的动画以及相关的数据
                if (isTest) {
                    test();
                } else {
                    Op.get_action.Builder op = Op.get_action.newBuilder();
                    op.setId(oid);
                    System.out.println(op);
                    byte[] res = op.build().toByteArray();
                    HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.STARTSERVANT, res), new HttpUtil.CallBack() {
                        @Override
                        public void err(ProBuf proBuf) {

                        }

                        @Override
                        public void callback(ProBuf proBuf) {
                            if (proBuf.getObj() instanceof Op.sc_code) {
                                Op.sc_code op = (Op.sc_code) proBuf.getObj();
                                // On success the screen enters service mode: buttons hidden, panel
                                // shown, start sound played, then polling begins.
                                if (op.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                                    isWorking = true;
                                    mStartServerBtn.setVisibility(View.GONE);
                                    mFeedBackBtn.setVisibility(View.GONE);
                                    frameView.setVisibility(View.VISIBLE);
                                    FLAG = false;
                                    voicePlay(R.raw.startservice);
                                    // `TIME` must be set before polling starts, because the first
                                    // tick measures elapsed minutes from it.
                                    TIME = System.currentTimeMillis();
                                    PollingUtils.startPollingService(mContext, TIME_INTERVAL, TimerService.class, TimerService.ACTION);
                                } else if (op.getReturncode().getReturncode() == 0) {
                                    // 已经超过了服务时间
                                    isLate = true;
                                    // The order is marked as waiting and the dialog stays up; the
                                    // receiver later dismisses it with the customer's answer. The
                                    // positive button only confirms with a toast.
                                    BaseApplication.lazy_order = oid;
                                    customDialog = new CustomDialog.Builder(OrderDetailActivity.this)
                                            .setTitle("已经超过了服务时间").setMessage("是否继续服务？")
                                            .setPositiveButton("继续服务,等待顾客解锁", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    isLate = true;
                                                    BaseApplication.lazy_order = oid;
                                                    Toast.makeText(mContext, "已申请继续服务，请等待顾客解锁", Toast.LENGTH_SHORT).show();

                                                }
                                            }).setNegativeButton("取消服务", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // `rejectOrder` shows its own confirmation, and the
                                                    // start button is disabled here right away whatever
                                                    // the outcome.
                                                    rejectOrder();// 订单取消
                                                    customDialog.dismiss();
                                                    customDialog = null;
                                                    mStartServerBtn.setEnabled(false);
                                                    mStartServerBtn.setText("服务已取消");
                                                }
                                            }).create();
                                    // Touching outside cannot close the dialog, so the technician
                                    // must pick one of its buttons.
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.show();
                                } else if (op.getReturncode().getReturncode() == 25) {
                                    // 提前服务
                                    isLate = true;
                                    // Like the late case, the order is recorded for the customer's
                                    // confirmation and `isLate` is set, so completion reports
                                    // `isError` 1.
                                    BaseApplication.advance_order = oid;
                                    customDialog = new CustomDialog.Builder(OrderDetailActivity.this)
                                            .setTitle("未到服务时间").setMessage("是否提前开始服务？")
                                            .setPositiveButton("开始服务,等待顾客确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    isLate = true;
                                                    BaseApplication.advance_order = oid;
                                                    Toast.makeText(mContext, "已申请提前服务，请等待顾客确认", Toast.LENGTH_SHORT).show();

                                                }
                                            }).setNegativeButton("到时再说", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    OrderDao dao = new OrderDao(mContext);
                                                    // Declining stores type 18 for this order in the
                                                    // local order table.
                                                    dao.updateType(oid, 18);
                                                }
                                            }).create();
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.show();


                                } else if (op.getReturncode().getReturncode() == 26) {
                                    // This code only shows a message; the screen stays in its
                                    // pre-start state.
                                    Toast.makeText(mContext, "不能服务提前超过一个小时的订单", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * @Oid 完成当前订单的网络请求
     * @Describe 完成订单
     */
    public void completeOrder(final Data.orders_info orderInfo, int isError) {
        // A null order sends nothing. This is what stops an add-time order from completing twice
        // once `add_OrderInfo` has been cleared.
        if (orderInfo != null) {
            Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
            op.setId(orderInfo.getId());
            // The request carries the technician uid, the customer id, the order date and the late
            // flag, sent as `isError`.
            op.setOptype(4);
            op.setFromuid(orderInfo.getFid());
            op.setIserror(isError);
            op.setUid(BaseApplication.UID);
            op.setOrderdate(orderInfo.getOrderdate());
            System.out.println("完成订单：" + op);
            byte[] result = op.build().toByteArray();
            HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.COMPLETEORDER, result), new HttpUtil.CallBack() {
                @Override
                public void err(ProBuf proBuf) {
                    // On network failure only a message is shown; local state is not updated.
                    Toast.makeText(mContext, "订单出错，请联系客服", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void callback(ProBuf proBuf) {


                    if (proBuf.getObj() instanceof Op.sc_code) {
                        Op.sc_code acode = (Op.sc_code) proBuf.getObj();
                        if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                            // After success the order is stored locally as type 4, its message
                            // entries are removed, and an event tells listeners to refresh.
                            voicePlay(R.raw.completeorder);
                            isWorking = false;// 结束之后为fasle
                            pieView.isEnable = true;
                            System.out.println("完成服务");
                            Toast.makeText(mContext, "该服务结束，请为客户评价", Toast.LENGTH_SHORT).show();
                            OrderDao dao = new OrderDao(mContext);

                            dao.updateType(orderInfo.getId(), 4);
                            UserDao userdao = new UserDao(mContext);
                            userdao.deleteMsg(mOrderInfo.getId() + "", 6);//完成
                            EventBus.getDefault().post(new FirstEvent("message"));
                            boolean is_switch = false;
                            // Scans every slot: the finished slot is found, and any slot whose oid
                            // equals the pending add-time order starts that order's countdown.
                            for (Map<String, Object> map : pieView.mList) {
                                if (map.get("startTime") == selectMap.get("startTime") && map.get("endTime") == selectMap.get("endTime")) {
                                    // `selectMap` is pointed at the list's own entry and that
                                    // entry's times are zeroed, so the `remove` after the loop
                                    // drops exactly that entry.
                                    selectMap = map;
                                    map.put("startTime", 0);
                                    map.put("endTime", 0);
                                }
                                // The cast needs "oid" to hold a Long, which both the intent
                                // parsing and `addOrderToPieView` store.
                                if ((long) map.get("oid") == BaseApplication.add_time_order) {
                                    showAddOrder(map);
                                    is_switch = true;
                                    // Reset to 0 so the add-time order is started only once.
                                    BaseApplication.add_time_order = 0;
                                }
                            }
                            // Without an add-time order the technician goes straight to evaluation
                            // and this screen closes; otherwise the screen stays for the
                            // countdown.
                            if (!is_switch) {
                                Intent intent = new Intent(mContext, EvaluationActivity.class);
                                intent.putExtra("userId", mOrderInfo.getFid());
                                intent.putExtra("oid", mOrderInfo.getId());
                                intent.putExtra("isEva", mOrderInfo.getSrstate());
                                startActivity(intent);
                                finish();
                            }
                            PollingUtils.stopPollingService(mContext, TimerService.class, TimerService.ACTION);
                            // `remove` returns true only when the entry was found, so the pie is
                            // redrawn only when a slot actually disappeared.
                            if (pieView.mList.remove(selectMap)) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);

                            }
                        } else {
                            // Any non-success code is only logged; the order stays in service
                            // mode.
                            System.out.println("acode.getReturncode().getReturncode()" + acode.getReturncode().getReturncode());
                        }
                    }
                }
            });

        }
    }

    /**
     * 震动
     */
    private static void vibrator(boolean flag) {

        // With `flag` true, a fresh vibrator repeats the pattern; with false, the `vibrator` set
        // in `onCreate` is cancelled, so `onCreate` must have run first.
        if (flag) {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 2 makes the device loop from the third element after the first pass,
            // until it is cancelled.
            long[] pattern = {100, 2000, 100, 2000, 100, 2000}; // 停止 开启 停止 开启
            vibrator.vibrate(pattern, 2);
        } else vibrator.cancel();
    }

    /**
     * Runs only after `addOrderToPieView` has stored a paid add-time order. It starts that order
     * on the server, then counts its minutes in a dialog.
     */
    private void showAddOrder(Map<String, Object> map) {
        if (add_OrderInfo != null) {
            isWorking = true;
            // Minutes of the add-time slot, e.g. start 16 and end 17 give (17 - 16) * 60 = 60,
            // which is also the number of countdown steps.
            final int addTotal = ((int) map.get("endTime") - (int) map.get("startTime")) * 60;
            View view = View.inflate(mContext, R.layout.progressbar_update, null);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
            progressBar.setMax(addTotal);
            final CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle("加钟订单").setContentView(view).
                    setPositiveButton("提前结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isLate) {
                                completeOrder(add_OrderInfo, 1);
                            } else {
                                completeOrder(add_OrderInfo, 0);
                            }
                            add_OrderInfo = null;// 倒计时结束时不再完成一次
                            dialog.dismiss();

                        }
                    }).setContentView(view).create();
            dialog.setCanceledOnTouchOutside(false);
            Op.get_action.Builder op = Op.get_action.newBuilder();
            op.setId(add_OrderInfo.getId());
            System.out.println(op);
            byte[] res = op.build().toByteArray();
            // The same start request as the main order, but with the add-time order's id.
            HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.STARTSERVANT, res), new HttpUtil.CallBack() {
                @Override
                public void callback(ProBuf proBuf) {
                    if (proBuf.getObj() instanceof Op.sc_code) {
                        Op.sc_code code = (Op.sc_code) proBuf.getObj();
                        if (code.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                            Toast.makeText(mContext, "加钟订单已经开始,请继续服务", Toast.LENGTH_SHORT).show();
                            dialog.show();
                            new AsyncTask<Integer, Integer, Void>() {
                                @Override
                                protected Void doInBackground(Integer... params) {
                                    // Each step sleeps one minute before publishing, so a
                                    // 60-minute slot takes about 60 minutes in total.
                                    for (int i = 1; i <= params[0]; i++) {
                                        try {
                                            Thread.sleep(60000L);
                                            publishProgress(i);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    // If the technician already ended early, `add_OrderInfo` is
                                    // null and `completeOrder` sends nothing.
                                    if (isLate) {
                                        completeOrder(add_OrderInfo, 1);
                                    } else {
                                        completeOrder(add_OrderInfo, 0);
                                    }
                                    dialog.dismiss();
                                    add_OrderInfo = null;
                                    super.onPostExecute(result);
                                }

                                @Override
                                protected void onProgressUpdate(Integer... values) {
                                    progressBar.setProgress(values[0]);
                                    super.onProgressUpdate(values);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addTotal);
                        }
                    }
                }

                @Override
                public void err(ProBuf proBuf) {

                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Activity暂停时移到后台
     */
    @Override
    protected void onPause() {
        // With false, Android moves the task to the back only when this activity is the root of
        // its task.
        moveTaskToBack(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with `regBroadcast` in `onCreate`.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void regBroadcast() {
        //注册广播
        IntentFilter filter = new IntentFilter(orderdetail_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With a late/early dialog pending, the broadcast is the customer's answer; with
                // none, it is taken as an add-time order notice.
                if (orderdetail_ACTION.equals(intent.getAction())) {
                    if (isLate && customDialog != null) {
                        // `err` 0 means approval and starts service just like the success branch
                        // of the start request; any other value means rejection.
                        if (BaseApplication.err == 0) {
                            isWorking = true;
                            customDialog.dismiss();
                            mStartServerBtn.setVisibility(View.GONE);
                            mFeedBackBtn.setVisibility(View.GONE);
                            frameView.setVisibility(View.VISIBLE);
                            FLAG = false;
                            TIME = System.currentTimeMillis();
                            voicePlay(R.raw.startservice);
                            PollingUtils.startPollingService(mContext, TIME_INTERVAL, TimerService.class, TimerService.ACTION);
                            customDialog = null;
                        } else {
                            Toast.makeText(mContext, "客户拒绝请求", Toast.LENGTH_LONG).show();
                            isWorking = false;
                            customDialog.dismiss();
                            customDialog = null;
                            // Cleared so the next answer starts from approval.
                            BaseApplication.err = 0;
                        }
                    } else {
                        addOrderToPieView();

                    }
                }
            }
        };
        registerReceiver(receiver, filter);

    }


    /**
     * The UI switches to the evaluation state at once, before the completion response arrives; on
     * failure the screen stays in that state.
     */
    public void endService() {
        isWorking = false;
        if (isLate) {
            completeOrder(mOrderInfo, 1);
        } else {
            completeOrder(mOrderInfo, 0);
        }
        frameView.setVisibility(View.GONE);
        mEvaluationBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the order stored in `BaseApplication.add_time_order`; only an order in state 6 is
     * added to the pie as a new slot.
     */
    public void addOrderToPieView() {
        Op.get_action.Builder op = Op.get_action.newBuilder();
        op.setId(BaseApplication.add_time_order);
        byte[] resualt = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(Request_Code.GET_ORDER, resualt), new HttpUtil.CallBack() {
            @Override
            public void callback(ProBuf proBuf) {
                if (proBuf.getObj() instanceof Op.sc_orderinfo) {
                    Op.sc_orderinfo order = (Op.sc_orderinfo) proBuf.getObj();
                    if (order.getOinfo().getState() == 6) {
                        add_OrderInfo = order.getOinfo();
                        Map<String, Object> map = new HashMap<>();
                        map.put("startTime", add_OrderInfo.getShours());
                        map.put("endTime", add_OrderInfo.getDuration());
                        map.put("oid", add_OrderInfo.getId());
                        new CustomDialog.Builder(mContext)
                                .setMessage("加钟订单支付成功,可以继续服务").setPositiveButton("确定", null).create().show();
                        // The entry goes into the shared slot list, so `completeOrder` can later
                        // match its oid, and also into the pie's add-order list for drawing.
                        mTimeList.add(map);
                        pieView.addOrderMapList.add(map);
                        pieView.invalidate();
                    }
                }
            }

            @Override
            public void err(ProBuf proBuf) {
                // Failure is only reported with a message; no slot is added.
                Toast.makeText(mContext, "爆炸了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @Describe 加载并显示订单信息
     */
    @SuppressLint("SimpleDateFormat")
    private void loadOrderInfo() {
        //打开定位
        BaseApplication.mLocClient.requestLocation();
        // 评价
        RatingBar ratingBar = (RatingBar) mView.findViewById(R.id.rating_detail);
        // Also asks the location client for a fresh fix before the distance is computed below.
        ratingBar.setRating(userscore_info.getScore());

        // 时间
        TextView arrangeTimeTv = (TextView) mView
                .findViewById(R.id.tv_arrange_time);
        // Shown as whole hours, e.g. shours 14 and duration 16 give "14:00-16:00".
        arrangeTimeTv.setText(mOrderInfo.getShours() + ":00" +
                "-" + mOrderInfo.getDuration() + ":00");
        // 用户名
        TextView userNameTv = (TextView) mView
                .findViewById(R.id.tv_username_diy);
        userNameTv.setText(mOrderInfo.getName());

        // 安排时间
        TextView arrangeDateTv = (TextView) mView
                .findViewById(R.id.tv_arrange_date_diy);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-EE");
        // `getOrderdate` is in seconds and is multiplied by 1000 for `Date`, which takes
        // milliseconds.
        String arrangeDate = format.format(new Date(mOrderInfo.getOrderdate() * 1000L));
        arrangeDateTv.setText(arrangeDate);

        // 用户头像
        ImageView userIcon = (ImageView) mView
                .findViewById(R.id.iv_user_icon_order_detail);
        // 网络加载头像，按性别选择默认头像
        int rid;
        // Gender 0 picks `touxiang_girl` as the fallback image, any other value `touxiang_boy`.
        if (mOrderInfo.getGender() == 0) {
            rid = R.drawable.touxiang_girl;
        } else {
            rid = R.drawable.touxiang_boy;
        }
        try {

            // Picasso shows the fallback if loading fails; an exception thrown while setting up
            // the load is swallowed and leaves the view as it was.
            Picasso.with(mContext).load(sinInfo.getAvatar()).error(rid).into(userIcon);
        } catch (Exception e) {

        }

        // 两点的经纬度.
        double tarLon = mOrderInfo.getLot();
        // `tarLon` takes `getLot` and `tarLat` takes `getLon`; both go with the device position to
        // `ServentUtil.distance`.
        double tarLat = mOrderInfo.getLon();
        TextView disTv = (TextView) mView.findViewById(R.id.tv_distance_diy);
        double distance = ServentUtil.distance(
                BaseApplication.lonlat.Longi, BaseApplication.lonlat.Lati, tarLon, tarLat);
        // Treated as metres.
        double dis = (float) distance;// 单位 m
        // Above 1000 m the km value is truncated, e.g. 2500 shows "2 km" and 800 shows "800m".
        if (dis > 1000)
            disTv.setText("距离约" + (int) (dis / 1000) + " km");
        else
            disTv.setText("距离约" + (int) dis + "m");
        // Other states keep the button as `loadOrderDetail` left it, enabled with "开始服务".
        if (mOrderInfo.getState() == 4) {
            mStartServerBtn.setText("订单已完成");
            mStartServerBtn.setEnabled(false);
        } else if ((mOrderInfo.getState() == 6 || mOrderInfo.getState() == 11 || mOrderInfo.getState() == 15)
                && !sinInfo.getMobile().equals(mOrderInfo.getPhone())) {
            // The earliest start in Unix seconds is 15 minutes before the booked hour. For
            // example, shours 14 gives orderdate + 50400 - 900 = orderdate + 49500. This check
            // applies only when the served user's mobile differs from the order's phone.
            long arrTimeUnix = mOrderInfo.getOrderdate() + mOrderInfo.getShours() * 60 * 60L - 60 * 15; // 提前15分钟开始就OK了;


            // Current time in seconds, compared with the earliest start.
            if (new Date().getTime() / 1000 < arrTimeUnix) {
                mStartServerBtn.setText("时间尚早");
                mStartServerBtn.setEnabled(false);
            } else {
                mStartServerBtn.setEnabled(true);
                mStartServerBtn.setText("开始服务");
                mStartServerBtn.setTextSize(16);
            }
        }

        TextView addressTv = (TextView) mView.findViewById(R.id.tv_address);
        String address = mOrderInfo.getAddress();
        // The first 15 characters stay on the first line and the rest goes on the second. For
        // example, an 18-character "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHIJKLMNO\nPQR"; `replace`
        // drops every copy of the prefix, not only the first.
        if (mOrderInfo.getAddress().length() > 15) {
            String substr = mOrderInfo.getAddress().substring(0, 15);
            String s = address.replace(substr, "");
            address = substr + "\n" + s;
        }
        addressTv.setText(" " + address);
        // Tapping the address opens a web directions page for driving to the order's coordinates
        // and address.
        addressTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double targetLon = mOrderInfo.getLot();
                double targetLat = mOrderInfo.getLon();
                String targetAddress = mOrderInfo.getAddress();
                String url = "http://api.map.baidu.com/direction?origin=latlng:"
                        + targetLat
                        + ","
                        + targetLon
                        + "|name:我的位置&destination=" + targetAddress + "&mode=driving&region=广州&output=html&src=" + getPackageName();
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

    }

    /**
     * Layout click handler; does nothing until an order has loaded.
     */
    public void onReject(View v) {
        if (mOrderInfo != null) {
            rejectOrder();
        }

    }

    /**
     * @Oid 取消请求
     * @Describe 技师取消订单
     */
    public void rejectOrder() {
        // Refused during service. Otherwise a confirmation is shown first, and only its confirm
        // button sends the refusal.
        if (isWorking) {
            Toast.makeText(mContext, "订单正在服务,无法取消", Toast.LENGTH_SHORT).show();
        } else {
            new CustomDialog.Builder(mContext).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
                    op.setId(mOrderInfo.getId());
                    op.setAddprice((float) 0);
                    // Sends optype 1002 with a fixed reason text, the order's `getRid` as uid, and
                    // an add price of 0.
                    op.setOptype(1002);
                    op.setFromuid(mOrderInfo.getFid());
                    op.setMsg("技师临时有事,不能服务");
                    op.setUid(mOrderInfo.getRid());
                    op.setOrderdate(mOrderInfo.getOrderdate());
                    byte[] result = op.build().toByteArray();
                    System.out.println(op);
                    HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.REFUSEORDER, result), new HttpUtil.CallBack() {
                        @Override
                        public void err(ProBuf proBuf) {
                            System.out.println("Fuck :" + proBuf.getCode());
                            // Both a network failure and a non-success code show the same failure
                            // message and keep the screen open.
                            Toast.makeText(mContext, "网络连接不稳定,订单取消失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void callback(ProBuf proBuf) {
                            if (proBuf.getObj() instanceof Op.sc_code) {
                                Op.sc_code acode = (Op.sc_code) proBuf.getObj();
                                if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                                    System.out.println(acode);
                                    Toast.makeText(mContext, "订单取消成功", Toast.LENGTH_SHORT).show();
                                    OrderDao dao = new OrderDao(mContext);
                                    // On success the order is stored locally as type 2, its
                                    // messages are removed, listeners are notified, and the screen
                                    // closes.
                                    dao.updateType(mOrderInfo.getId(), 2);
                                    UserDao userdao = new UserDao(mContext);
                                    userdao.deleteMsg(mOrderInfo.getId() + "", 6);//完成
                                    EventBus.getDefault().post(new FirstEvent("message"));
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    Toast.makeText(mContext, "网络连接不稳定,订单取消失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                }
            }).setNegativeButton("取消", null).setMessage("您需要取消该服务吗？").create().show();
        }

    }


    /**
     * Holds only the player from the latest `voicePlay` call.
     */
    public static MediaPlayer player;

    /**
     * 播放语音
     *
     * @param raw
     */
    public static void voicePlay(int raw) {
        // A new player is created on every call; a player from `MediaPlayer.create` is prepared
        // but not playing, so the start branch runs.
        player = MediaPlayer.create(BaseApplication.app, raw);
        if (!player.isPlaying()) {
            player.start();
        } else {
            player.reset();
        }
        System.out.println("播放语音");
    }

    /**
     * 功能测试
     */
    public void test() {
        // Same transition as a successful start request, with no server call.
        isWorking = true;
        mStartServerBtn.setVisibility(View.GONE);
        mFeedBackBtn.setVisibility(View.GONE);
        frameView.setVisibility(View.VISIBLE);
        FLAG = false;
        voicePlay(R.raw.startservice);
        TIME = System.currentTimeMillis();
        PollingUtils.startPollingService(mContext, TIME_INTERVAL, TimerService.class, TimerService.ACTION);
    }


}
