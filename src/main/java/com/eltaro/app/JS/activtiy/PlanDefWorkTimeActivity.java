/*
 * Shows and saves the user's default daily work hours. Two wheels offer the hours 1 to 24, and
 * each finished scroll updates the start or end hour on the SelectTimeView and redraws it. The
 * periods already saved come from the server in defWorkTimeLoad and go into the view's time-map
 * list. While the screen is in front, a UIUpdate thread posts REFRESH to mHandler every 100 ms.
 * saveTime sends the chosen pair only when start is before end, and a successful reply reloads the
 * saved periods through message 2.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.SelectTimeView;
import com.eltaro.app.JS.view.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.protobuf.data.Op;

/**
 * 设置默认工作时间
 */
public class PlanDefWorkTimeActivity extends Activity {
    /**
     * Message code for a plain redraw of the time view; mHandler also handles code 2, which
     * reloads from the server first.
     */
    public static final int REFRESH = 1;
    private SelectTimeView mTimeView;                                  //时间view
    private List<Map<String, Integer>> mTimeMapList;
    private WheelView mStartTimeWv, mEndTimeWv;
    private ArrayList<String> times = new ArrayList<String>();
    private int mCurrStartTime;                                             //当前选中的开始时间
    private int mCurrEndTime;                                               //当前选中的结束时间
    private Thread mThread;
    private ProgressBar mDefTimeLoader;
    /**
     * Replaced by the server's list on each successful load; entries carry the start hour
     * (getXstart) and the end hour (getXend).
     */
    private List<Op.sc_setime> mSetTimes = new ArrayList<Op.sc_setime>();                     //已经设置的工作时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_def_work_time);

        // Created here but not started; onResume finds it not alive and starts a fresh thread in
        // its place.
        mThread = new Thread(new UIUpdate(mHandler));
        mTimeView = (SelectTimeView) findViewById(R.id.select_time_view);
        // defWorkTimeLoad clears and refills the list obtained here, so the loaded periods reach
        // the view through it.
        mTimeMapList = mTimeView.getTimeMapList();
        mDefTimeLoader = (ProgressBar) findViewById(R.id.pb_deftimeload);
        defWorkTimeLoad();

        // Index k holds the label for hour k+1, e.g. index 0 is "1：00" and index 23 is "24：00".
        for (int i = 1; i < 25; i++) {
            times.add(i + "：00");
        }

        mStartTimeWv = (WheelView) findViewById(R.id.wv_start_time);
        mStartTimeWv.setData(times);
        // Index 6 is "7：00", so the start wheel opens at hour 7.
        mStartTimeWv.setDefault(6);
        mStartTimeWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Cuts the label at the full-width colon and keeps the hour, e.g. "12：00" becomes
                // "12" and then 12.
                text = text.trim().substring(0, text.lastIndexOf("："));
                mCurrStartTime = Integer.parseInt(text);
                new AsyncTask<Integer, Void, Void>() {

                    @Override
                    protected Void doInBackground(Integer... params) {
                        Map<String, Integer> map = new HashMap<>();
                        // The new hour is set on the view in the background, and onPostExecute
                        // then redraws the view on the UI thread.
                        mTimeView.setStartTime(mCurrStartTime);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mTimeView.refresh();
                    }
                }.execute(0);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        mEndTimeWv = (WheelView) findViewById(R.id.wv_end_time);
        mEndTimeWv.setData(times);
        // Index 21 is "22：00", so the end wheel opens at hour 22.
        mEndTimeWv.setDefault(21);
        mEndTimeWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                text = text.trim().substring(0, text.lastIndexOf("："));
                mCurrEndTime = Integer.parseInt(text);
                new AsyncTask<Integer, Void, Void>() {
                    @Override
                    protected Void doInBackground(Integer... params) {
                        mTimeView.setEndTime(mCurrEndTime);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mTimeView.refresh();
                    }
                }.execute(0);

            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        // Sets the starting hours before any scroll takes place. Adding 1 turns a list index back
        // into its hour, e.g. index 6 gives 7 and index 21 gives 22.
        mCurrStartTime = mStartTimeWv.getSelected()+1;
        mCurrEndTime = mEndTimeWv.getSelected()+1;
    }

    public void back(View v) {
        finish();
    }

    public void saveTime(View v) {
        final Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("startTime", mCurrStartTime);
        map.put("endTime", mCurrEndTime);
        // Equal hours are rejected as well, e.g. 7 to 22 is sent, while 22 to 7 or 9 to 9 only
        // shows the toast.
        if (mCurrStartTime < mCurrEndTime) {
            Op.cs_setworktime.Builder op = Op.cs_setworktime.newBuilder();
            op.setUid(BaseApplication.UID);
            op.setStarthours(mCurrStartTime);
            op.setEndhours(mCurrEndTime);
            byte[] result = op.build().toByteArray();
            // The SETDEFWORKTIME request code is merged with the serialized message to form the
            // POST body.
            HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.SETDEFWORKTIME, result), new HttpUtil.CallBack() {
                @Override
                public void err(ProBuf proBuf) {
                    System.out.println("ERRRRRRRR: " + proBuf.getCode());
                }

                @Override
                public void callback(ProBuf proBuf) {
                    if (proBuf.getObj() instanceof Op.sc_code) {
                        Op.sc_code acode = (Op.sc_code) proBuf.getObj();
                        Log.e("code", acode.getReturncode().getReturncode() + "");
                        // Only a success code triggers the reload; any other code, or a reply of
                        // another type, is ignored without a message to the user.
                        if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                            System.out.println("设置工作时间成功");
                            Toast.makeText(PlanDefWorkTimeActivity.this, "设置默认时间成功", Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            // Code 2 makes mHandler fetch the saved periods again, so the new
                            // default appears in the view.
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            });

        } else {
            Toast.makeText(PlanDefWorkTimeActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onPause() {
        // Stops the periodic redraws while the screen is hidden.
        mThread.interrupt();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started when the current one has ended, has never run, or still carries
        // its interrupt flag from onPause.
        if (mThread.isInterrupted() || !mThread.isAlive()) {
            mThread = new Thread(new UIUpdate(mHandler));
            mThread.start();
        }

    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    mTimeView.refresh();
                    break;
                case 2:
                    // Reloads the saved periods after a successful save, then redraws with
                    // whatever the list holds at that moment.
                    defWorkTimeLoad();
                    mTimeView.refresh();
                    break;
            }
        }
    };

    private class UIUpdate implements Runnable {

        private Handler mHandler;

        public UIUpdate(Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {

            // Keeps posting REFRESH until the thread is interrupted, which gives about ten redraws
            // per second.
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = REFRESH;
                mHandler.sendMessage(message);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again
                    // here; without this the loop would never end.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * 根据日期和UID查询当前默认工作时间
     */
    public void defWorkTimeLoad() {
        mDefTimeLoader.setVisibility(View.VISIBLE);
        // Clears the old periods before the request, so the view shows none while it waits and
        // after a failed load.
        mTimeMapList.clear();
        System.out.println("UID" + BaseApplication.UID);
        Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
        op.setId(BaseApplication.UID);
        // The query carries the user id and the current time in milliseconds since the epoch.
        op.setWorktime(new Date().getTime());
        byte[] result = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.GETSEVWORDTIME, result), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {
                System.out.println("Fuck :" + proBuf.getCode());
                mDefTimeLoader.setVisibility(View.GONE);
                Toast.makeText(PlanDefWorkTimeActivity.this, "服务器连接失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void callback(ProBuf proBuf) {
                if (proBuf.getObj() instanceof Op.sc_areadlytime && proBuf.getObj() instanceof Op.sc_areadlytime) {
                    Op.sc_areadlytime readlyTime = (Op.sc_areadlytime) proBuf.getObj();
                    // Each period becomes a map with the keys "startTime" and "endTime", the same
                    // shape the view's list uses.
                    mSetTimes = readlyTime.getMlistList();
                    if (mSetTimes.size() != 0) {
                        for (Op.sc_setime time : mSetTimes) {
                            Map<String, Integer> map = new HashMap<String, Integer>();
                            map.put("startTime", time.getXstart());
                            map.put("endTime", time.getXend());
                            mTimeMapList.add(map);
                        }

                        Message message = new Message();
                        message.what = REFRESH;
                        mHandler.sendMessage(message);
                    } else {
                        // An empty reply leaves the list cleared and only shows a notice; the
                        // loader is hidden in both cases.
                        Toast.makeText(PlanDefWorkTimeActivity.this, "暂无默认工作时间", Toast.LENGTH_LONG).show();
                    }
                    mDefTimeLoader.setVisibility(View.GONE);
                    System.out.println("当前 工作时间:" + mSetTimes.size());
                }
            }
        });
    }
}
