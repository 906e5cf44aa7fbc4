/*
 * Lists the service workers the signed-in user has referred. When the view is built it sends a
 * request carrying BaseApplication.UID, and on reply it fills the list through MyRewordAdapter.
 * The "no data" view is shown from the start and is hidden only when the reply holds at least one
 * entry. An error reply leaves it showing.
 */
package com.eltaro.app.JS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.MyRewordAdapter;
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
 * 邀请好友奖励
 */

public class InvitationRewordFragment extends Fragment {

    private View mView;
    private ListView mListView;
    private List<Data.tb_remservant_info> mRemservants = new ArrayList<>();  //被推荐的服务者列表
    private MyRewordAdapter mAdapter;
    View noData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_invitation_reword, null);
        noData = mView.findViewById(R.id.view_noOrder);
        // Visible before the request returns, so a pending, failed or empty load all look the same
        // as having no referrals.
        noData.setVisibility(View.VISIBLE);
        mListView = (ListView) mView.findViewById(R.id.lv_my_reword);
        loadInvitedServents();//加载我邀请的好友列表
        return mView;
    }

    /**
     * 加载邀请的好友列表
     */
    private void loadInvitedServents() {
        System.out.println("邀请奖励");
        Op.cs_remservant.Builder op = Op.cs_remservant.newBuilder();
        op.setUid(BaseApplication.UID);
        byte res[] = op.build().toByteArray();
        // The body is the GETREMSERVANT code joined to the serialized request. No page number is
        // set, so the request carries only the user id.
        HttpUtil.request("https://203.0.113.10:8080/order","post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETREMSERVANT, res), new HttpUtil.CallBack() {
            @Override
            public void err(ProBuf proBuf) {

            }

            @Override
            public void callback(ProBuf proBuf) {
                // A reply of any other type is only printed to the console, and the placeholder
                // stays visible.
                if(proBuf.getObj() instanceof Op.cs_remservant){
                    Op.cs_remservant op = (Op.cs_remservant) proBuf.getObj();
                    mRemservants = new ArrayList<>();
                    mRemservants = op.getListList();
                    // An empty list keeps the placeholder and sets no adapter. With 4 referrals,
                    // for example, the placeholder is hidden and 4 rows are shown through a fresh
                    // adapter.
                    if(mRemservants.size() == 0){
                        noData.setVisibility(View.VISIBLE);
                    }else {
                        noData.setVisibility(View.INVISIBLE);
                        System.out.println("我推荐的技师有"+mRemservants.size()+"个");
                        mAdapter = new MyRewordAdapter(mRemservants,getActivity());
                        mListView.setAdapter(mAdapter);
                    }
                }else {
                    System.out.println("邀请："+proBuf.getObj());
                }
            }
        });
    }
}
