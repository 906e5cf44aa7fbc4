package com.eltaro.app.JS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.SysNotifyAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Op;

public class SysNotifyFragment extends Fragment {

    private View mView;
    private ListView mListView;
    View noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = View.inflate(getActivity(), R.layout.fragment_sys_notify, null);
        mListView = (ListView) mView.findViewById(R.id.lv_sys_notify);
        noData = mView.findViewById(R.id.view_noOrder);
        noData.setVisibility(View.INVISIBLE);
        sysNotifyLoad();
        return mView;
    }

    public void sysNotifyLoad() {
        Op.cs_getnotify.Builder op = Op.cs_getnotify.newBuilder();
        op.setUid(BaseApplication.UID);
        byte[] res = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETNOTIFYS, res),
                new HttpUtil.CallBack() {
                    @Override
                    public void err(ProBuf proBuf) {

                    }

                    @Override
                    public void callback(ProBuf proBuf) {
                        if (proBuf.getObj() instanceof Op.sc_notiflylist) {
                            Op.sc_notiflylist op = (Op.sc_notiflylist) proBuf.getObj();
                            List<Op.sc_notifymsg> notifyMsgList = new ArrayList<Op.sc_notifymsg>();
                            for (Op.sc_notifymsg msg : op.getMsglistList()) {
                                if (msg.getMsgtype() == 2) {
                                    notifyMsgList.add(msg);
                                }
                            }
                            if(notifyMsgList.size()==0){
                                noData.setVisibility(View.VISIBLE);
                                return;
                            }
                            noData.setVisibility(View.INVISIBLE);
                            mListView.setAdapter(new SysNotifyAdapter(getActivity(), notifyMsgList));
                        }

                    }
                });


    }

}
