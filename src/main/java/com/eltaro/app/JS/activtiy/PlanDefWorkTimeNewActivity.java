/*
 * Lists the user's default work periods in a swipe list and lets the user delete them.
 * loadDefWorkTime fetches the periods from the server, and message 2 to mHandler builds a new
 * adapter over mSetTime. A delete from the adapter drops the entry from mSetTime, shows the
 * shorter list and sends a delete request through delWorkTime. After the server confirms, the
 * refresh listener runs, and it reloads the list after a one-second delay. Pull-to-refresh uses
 * the same listener.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.PlanWorkTimeAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Op;

/**
 * 新的工作时间设置
 */
public class PlanDefWorkTimeNewActivity extends Activity {
    private Context mContext;
    private SwipeListView mListView;
    private ToggleButton mToggleButton;
    private TextView defTips;
    private PlanWorkTimeAdapter mAdapter;
    /**
     * Holds null until the first successful load; every adapter built in mHandler wraps the list
     * held here at that time.
     */
    private List<Op.sc_setime> mSetTime;
    private DeleteListener mListener = new DeleteListener();

    /**
     * 删除监听器
     */
    private class DeleteListener implements PlanWorkTimeAdapter.DeleteListener {
        @Override
        public void delete(int postion) {
            System.out.println("position:"+postion);
            List<Op.sc_setime> temp = new ArrayList<>();
            for(Op.sc_setime time :mSetTime){
                // Matches by reference with the item at the clicked position, so only that entry
                // is sent for deletion and left out of temp.
                if(time == mSetTime.get(postion)){
                    delWorkTime(time);
                    continue;
                }
                temp.add(time);
            }
            // The list is rebuilt as a new ArrayList rather than changed in place, since a
            // protobuf repeated-field list cannot be modified.
            mSetTime = new ArrayList<>();
            mSetTime.addAll(temp);
            System.out.println("删除后的时间:"+String.valueOf(mSetTime));

            Message msg =new Message();
            msg.what = 2;
            // Shows the shortened list at once, without waiting for the server to confirm the
            // delete.
            mHandler.sendMessage(msg);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    // A new adapter is built over the current mSetTime each time, and the delete
                    // listener must be set on it again.
                    mAdapter = new PlanWorkTimeAdapter(mSetTime, mContext);
                    mAdapter.setDeleteListener(mListener);
                    mListView.setAdapter(mAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_def_work_time_new);
        mListView = (SwipeListView) findViewById(R.id.swipe_lv_def_worktime);
        defTips = (TextView) findViewById(R.id.tv_def_tips);
        mToggleButton = (ToggleButton) findViewById(R.id.toggle_def_worktime);
        mContext = this;
        loadDefWorkTime();
        mListView.setInterface(new SwipeListView.IReflashListener() {
            @Override
            public void onReflash() {
                // Reloads after one second and then tells the list that the refresh has ended; the
                // request itself is still running at that point.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDefWorkTime();
                        mListView.reflashComplete();
                    }
                }, 1000);

            }
        });
    }

    /**
     * 加载默认工作时间
     */
    public void loadDefWorkTime() {
        Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
        op.setId(BaseApplication.UID);
        op.setWorktime(new Date().getTime());
        byte[] result = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(Request_Code.GETSEVWORDTIME, result), new HttpUtil.CallBack() {

            @Override
            public void err(ProBuf proBuf) {
                System.out.println("Fuck :" + proBuf.getCode());
            }

            @Override
            public void callback(ProBuf proBuf) {
                if (proBuf.getObj() instanceof Op.sc_areadlytime && proBuf.getObj() instanceof Op.sc_areadlytime) {
                    final Op.sc_areadlytime op = (Op.sc_areadlytime) proBuf.getObj();
                    mSetTime = op.getMlistList();
                    System.out.println("mSetTime:"+String.valueOf(mSetTime));

                    // An empty reply only shows a notice and builds no new adapter, so any rows
                    // already shown stay on screen.
                    if (mSetTime.size() != 0) {
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(PlanDefWorkTimeNewActivity.this, "暂无默认工作时间", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 删掉worktime
     */
    public void delWorkTime(Op.sc_setime time){
        final Op.cs_setworktime.Builder op = Op.cs_setworktime.newBuilder();
        op.setUid(BaseApplication.UID);
        // The period to delete is given by the value from getTimesmorning together with the stored
        // start and end hours.
        op.setDatetime(ServentUtil.getTimesmorning());
        op.setStarthours(time.getXstart());
        op.setEndhours(time.getXend());
        byte[] result = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/servant",   "post", ProtoBufUtil.byteMerger(Request_Code.DELCURWKTIME, result), new HttpUtil.CallBack() {

            @Override
            public void err(ProBuf proBuf) {
                Toast.makeText(mContext, "设置工作时间出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void callback(ProBuf proBuf) {
                if (proBuf.getObj() instanceof Op.sc_code) {
                    Op.sc_code acode = (Op.sc_code) proBuf.getObj();
                    if(acode.getReturncode().getReturncode() == ReturnCode.SUCESS){
                        System.out.println("删除工作时间成功！！！");
                        // Runs the refresh listener set in onCreate, which loads the list from the
                        // server again after one second.
                        mListView.getInerface().onReflash();
                    }
                }
            }
        });

    }

    public void back(View v){
        finish();
    }


}
