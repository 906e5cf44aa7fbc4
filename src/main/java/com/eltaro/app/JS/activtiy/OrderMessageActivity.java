/*
 * Lists the stored order and chat messages for BaseApplication.UID and handles a tapped message
 * according to its type. setInfo reloads mData from UserDao and builds a new adapter. It runs in
 * onCreate and again on every FirstEvent from the EventBus, which is registered in onCreate and
 * unregistered in onDestroy. Row clicks and the adapter's own callbacks share one listener. Order
 * type 6 first fetches the order from the server and opens OrderDetailActivity only once the reply
 * arrives.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.SysMessageAdapter;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil.Request_Code;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class OrderMessageActivity extends Activity {
	private Op.sc_orderinfo order_info;
	private Data.orders_info oinfo ;
	private ListView listview;
	private List<ChatMessage> mData;
	private SysMessageAdapter mSysMegAdapter;
	private Data.user_info sinfo;
	private Context mContext;
	private  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SysMessageAdapter.ClickLisenter mLisenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_message);
		listview = (ListView) this.findViewById(R.id.lv_sys_msg);
		listview.setVisibility(View.VISIBLE);
		mContext = this;
		// A chat message (msgType 1) opens the chat only; its orderType is the order's state.
		mLisenter = new SysMessageAdapter.ClickLisenter() {

			@Override
			public void textClick(int pos) {
				// mData is read at tap time. setInfo swaps in a new list and adapter together, so
				// positions always index the list on screen.
				ChatMessage msg = mData.get(pos);
				UserDao dao = new UserDao(mContext);
				if(msg.msgType ==1) {
					Intent intent = new Intent(OrderMessageActivity.this, CommunicationActivity.class);
					// The oid is stored as a string, and a non-numeric value makes parseLong
					// throw.
					intent.putExtra("Oid", Long.parseLong(mData.get(pos).oid));
					intent.putExtra("Sendid", mData.get(pos).sid);
					mSysMegAdapter.notifyDataSetChanged();
					startActivity(intent);
				}else if(msg.orderType==5){
					Intent  intent = new Intent(OrderMessageActivity.this,DiyOrderActivity.class);
					intent.putExtra("orderTime",msg.ordertime);
					startActivity(intent);
					// The message is marked as looked and deleted, but the list is not reloaded
					// here, so the row stays until setInfo runs again.
					dao.setMsgHaveLooked(msg.oid);
					dao.deleteMsg(msg.oid,5);
				}else if(msg.orderType==6){
					// The message is marked and deleted right away, before the server answers. The
					// detail screen opens only if the reply is an sc_orderinfo.
					getInfo(Long.parseLong(msg.oid));
					dao.setMsgHaveLooked(msg.oid);
					dao.deleteMsg(msg.oid,6);
				}

			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mLisenter.textClick(position);
			}
		});
		// EventBus delivers onEventMainThread on the UI thread, which is why setInfo can touch
		// views from there.
		EventBus.getDefault().register(this);

		mData = new ArrayList<ChatMessage>();
		setInfo();
	}

	public void onEventMainThread(FirstEvent event) {
		if(event.getMsg().equals("message")){

		}
		// setInfo runs for every FirstEvent, whatever its message text.
		setInfo();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Sends a get_action for oid, joined with the GET_ORDER code by byteMerger, to the order
	 * endpoint.
	 */
	public void getInfo(final long oid) {
		Op.get_action.Builder op = Op.get_action.newBuilder();
		op.setId(oid);
		byte[] resualt = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.10:8080/order", "post", ProtoBufUtil.byteMerger(Request_Code.GET_ORDER, resualt), new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
			}
			@Override
			public void callback(ProBuf proBuf) {
				if(proBuf.getObj() instanceof Op.sc_orderinfo){
					Op.sc_orderinfo op = (Op.sc_orderinfo)proBuf.getObj();
					 oinfo = op.getOinfo();
					ArrayList<String> times = new ArrayList<String>();
					// The angles are each value times 15. For example, shours 8 gives sAngle
					// 120.0, and duration 2 gives eAngle 30.0, so eAngle comes from the duration,
					// not an end time.
					int startTime = oinfo.getShours();
					int endTime = oinfo.getDuration();
					times.add(startTime+"");
					times.add(endTime+"");
					// The list holds start, duration and oid as strings, in that order.
					times.add(oid+"");
					Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
					intent.putStringArrayListExtra("times", times);
					intent.putExtra("startTime",startTime);
					intent.putExtra("endTime",endTime);
					intent.putExtra("oid",oid);
					intent.putExtra("sAngle", startTime * 15.0f);
					intent.putExtra("eAngle",endTime*15.0f);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Replaces mData with a fresh query. An empty result shows the no-order view and an empty list.
	 */
	public void setInfo(){
		LinearLayout noOrdersView = (LinearLayout)this.findViewById(R.id.view_noOrder);

		UserDao dao = new UserDao(getApplicationContext());
		mData = dao.findMsgInfo(BaseApplication.UID);

		if(mData.size()==0){
			noOrdersView.setVisibility(View.VISIBLE);
		}else{
			noOrdersView.setVisibility(View.INVISIBLE);
		}
		// A new adapter is built on every reload, so the listener must be attached again each
		// time.
		mSysMegAdapter = new SysMessageAdapter(mData, mContext);
		mSysMegAdapter.setLisenter(mLisenter);
		listview.setAdapter(mSysMegAdapter);
	}
	public void back(View v){
		finish();
	}
}
