/*
 * Shows the first page of activity notices in a list. It asks the server once when the view is
 * built and sets a new adapter when the reply arrives. The "no data" placeholder stays hidden
 * until a reply with an empty list comes back. An error reply, or a reply of another type, leaves
 * the screen unchanged.
 */
package com.eltaro.app.JS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.ActivityNotifyAdapter;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class ActivityNotifyFragment extends Fragment{

    private View mView;
    private ListView mListView;
    private List<Data.activity_info> mList;
    private ActivityNotifyAdapter anAdapter;
    View noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_act_notify, null);
        mListView = (ListView) mView.findViewById(R.id.lv_act_notify);//活动列表

        noData = mView.findViewById(R.id.view_noOrder);
        // Hidden at start so the empty state is not shown before the server has answered.
        noData.setVisibility(View.INVISIBLE);
        activityLoad();

        return mView;
    }

    public  void activityLoad(){
        Op.cs_getactivty.Builder op = Op.cs_getactivty.newBuilder();
        op.setPage(1);
        byte data[] = op.build().toByteArray();
        // The body is the GETACTS request code joined by ProtoBufUtil.byteMerger to the serialized
        // request. Only page 1 is requested here.
        HttpUtil.request("https://203.0.113.10:8080/servant","post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETACTS,data), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {

            }

            @Override
            public void callback(ProBuf proBuf) {
                // The reply type is checked before the cast. Each reply builds a fresh adapter,
                // and the placeholder follows the list size: 0 items shows it, 3 items hides it.
                if (proBuf.getObj() instanceof Op.sc_activtys) {
                    Op.sc_activtys op = (Op.sc_activtys) proBuf.getObj();
                    mList = op.getListList();
                    anAdapter = new ActivityNotifyAdapter(mList, getActivity());
                    mListView.setAdapter(anAdapter);
                    if (mList.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
}
