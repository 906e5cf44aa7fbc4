/*
 * Shows the signed-in user's cash withdrawal history. When the view is built it posts a page-1
 * request carrying BaseApplication.UID. On reply it fills the list through CashHisAdapter or shows
 * the "no data" view.
 */
package com.eltaro.app.JS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.CashHisAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 提现记录
 */

public class CashFragment extends Fragment {

    private View mView;

    private ListView mListView;

    /**
     * Starts as an empty list so it is not null before the reply. The reply replaces it with the
     * list from the message.
     */
    private List<Data.tb_cashmoney_info> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_cash, null);
        mListView = (ListView) mView.findViewById(R.id.lv_cash_his);

        loadDrawalsRecode();

        return mView;
    }

    /**
     * 获取已经提现的记录
     */
    private void loadDrawalsRecode() {
        Op.cs_sc_cashmoney.Builder op = Op.cs_sc_cashmoney.newBuilder();
        op.setPage(1);
        op.setUid(BaseApplication.UID);
        byte result[] = op.build().toByteArray();
        // The body is the GET_CASH_PAGE code joined to the serialized request. The reply is
        // expected to be the same message type, now carrying the records.
        HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GET_CASH_PAGE, result), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {

            }

            @Override
            public void callback(ProBuf proBuf) {
                if (proBuf.getObj() instanceof Op.cs_sc_cashmoney) {
                    Op.cs_sc_cashmoney op = (Op.cs_sc_cashmoney) proBuf.getObj();
                    mList = new ArrayList<>();
                    mList = op.getListList();
                    // The placeholder is looked up here rather than kept in a field. Until the
                    // reply arrives it keeps whatever visibility the layout gives it.
                    LinearLayout noData = (LinearLayout) mView.findViewById(R.id.view_noOrder);
                    // An empty list sets no adapter, so the list view stays without one. With 2
                    // records, for example, the placeholder is hidden and 2 rows are shown.
                    if (mList.size() == 0) {
                       noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.INVISIBLE);
                        mListView.setAdapter(new CashHisAdapter(mList,getActivity()));
                    }
                    System.out.println("提现数量：" + mList.size());
                }
            }
        });
    }
}
