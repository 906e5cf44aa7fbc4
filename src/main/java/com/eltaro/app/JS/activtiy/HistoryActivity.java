/*
 * Shows the current user's past orders in a scrolling list, fetched one page at a time as protobuf
 * requests over HTTP. onCreate connects the list to an adapter over mOrderList and requests the
 * first page. The scroll listener requests each later page when the list comes to rest on its last
 * row. Each response appends to mOrderList and advances page. haveOrders stops further loads once
 * the server returns an empty later page.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.HistoryOrderAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.HashSet;

import msg.protobuf.data.Op;


public class HistoryActivity extends Activity {
    
    /**
     * Next page to request, kept as a decimal string because the request builder takes it that
     * way. It advances only after a non-empty page arrives, so a failed request asks for the same
     * page again on the next scroll to the end.
     */
    private String page = "1";
    /**
     * Orders are only ever appended to this same list, each time followed by notifyDataSetChanged
     * on the adapter built over it.
     */
    private ArrayList<Op.sc_order_info> mOrderList = new ArrayList<>();
    private ListView mListView;
    private HistoryOrderAdapter mAdapter;
    private Context mContext;
    private HashSet<Op.sc_order_info> mOrderSet = new HashSet<>();

    /**
     * Cleared when a page after the first comes back empty, which stops the scroll listener from
     * requesting more. Each response of the expected type sets it back to true first.
     */
    private boolean haveOrders = true;
    private WebView tipsWv;
    private LinearLayout noOrdersView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_his);

        noOrdersView = (LinearLayout)findViewById(R.id.view_noOrder_his);

        tipsWv = (WebView)findViewById(R.id.wv_tips_his);
        mContext = this;
        mListView = (ListView)this.findViewById(R.id.lv_his_order);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has been scrolled to its end
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && haveOrders) {
                    loadHisOrders();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mAdapter = new HistoryOrderAdapter(mOrderList, mContext);
        mListView.setAdapter(mAdapter);


        // Initial load of page "1"; later pages come only from the scroll listener.
        loadHisOrders();
    }

    public void back(View v){
        finish();
    }

    /**
     * Each call asks for one page of up to 10 history orders and appends the result to the list.
     * It is called from onCreate and on reaching the list end.
     */
    private void loadHisOrders(){
        // Hides any earlier error page before the new request.
        tipsWv.setVisibility(View.GONE);
        Op.cs_getorders.Builder op = Op.cs_getorders.newBuilder();
        op.setUid(BaseApplication.UID);
        op.setStart(0);
        op.setCount(10);
        op.setSctype(1);
        // Falls back to the first page if page is null.
        if(this.page!=null)
            op.setPage(this.page);
        else
            op.setPage("1");
        byte[] resualt = op.build().toByteArray();
        // The request body is the GETOLDORDERS request code merged with the serialized
        // cs_getorders message by ProtoBufUtil.byteMerger.
        HttpUtil.request("https://203.0.113.10:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETOLDORDERS, resualt), new HttpUtil.CallBack() {
            @Override public void err(ProBuf proBuf) {
                String error="<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center style='margin-top:100px' width='104px' height='104px' src='file:///android_asset/error_720.gif'/><div align=center><font color='#757982'>网络出现异常！</font></div></div></body></html>";
                tipsWv.setVisibility(View.VISIBLE);
                tipsWv.loadDataWithBaseURL(null, error, "text/html", "UTF-8", null);
            }

            @Override
            public void callback(ProBuf proBuf) {
                // Responses of any other type are ignored, leaving page, haveOrders and the views
                // unchanged.
                if (proBuf.getObj() instanceof Op.sc_orders){
                    Op.sc_orders op = (Op.sc_orders) proBuf.getObj();
                        haveOrders = true;
                    if (op.getListsList().size()!=0) {
                        for (Op.sc_order_info oif : op.getListsList()) {
                            mOrderList.add(oif);
                        }
                        mAdapter.notifyDataSetChanged();
                        if(mOrderList.size()==0){
                            noOrdersView.setVisibility(View.VISIBLE);
                        }else{
                            noOrdersView.setVisibility(View.GONE);
                            tipsWv.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // Example: page "1" with 10 orders returned makes page "2", so the next
                        // scroll to the end requests the second page.
                        int p = Integer.parseInt(page);
                        page = (p + 1)+ "";
                    }else{
                        // An empty first page means the user has no orders, so the placeholder
                        // view is shown and haveOrders stays true. An empty later page means the
                        // end was reached, so a toast is shown and loading stops.
                        if ("1".equals(page)){
                            noOrdersView.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(HistoryActivity.this, "没有更多的历史订单了",0).show();
                            haveOrders = false;
                        }
                    }
                }
            }
        });
    }



    /**
     * Shows the no-orders view, then hides it again 2000 ms later on the main thread.
     */
    protected void loadData() {
        noOrdersView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                noOrdersView.setVisibility(View.GONE);
                
            }
        }, 2000);
        
    }

    
    
    

}
