/*
 * Sends an accept operation to the server for every locally stored order not yet accepted, and
 * marks an order accepted in the local store only when the server answers with the success code.
 * onCreate must run before onStart, because onStart reads the dao it creates. Each request is
 * asynchronous, so onStart returns before any reply and the database update happens later in the
 * callback.
 */
package com.eltaro.app.JS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Order;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.List;

import msg.protobuf.data.Op;

/**
 * 自动接受订单服务
 */
public class AutoAcceptOrderService extends Service {
	public static final String ACTION = "com.eltaroJs.service.AutoAcceptOrderService";
	private OrderDao dao = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The null check keeps one OrderDao across repeated onCreate calls on the same instance.
		if (dao == null) {
			dao = new OrderDao(this);
		}
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// 获取没有接受的订单
		List<Order> list = dao.findNotAcceptOrders();
		// Orders with an empty fid send nothing and stay unaccepted, so each later start of the
		// service picks them up again.
		for (final Order order : list) {
			Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
			op.setId(order.orderId);
			op.setOptype(1);
			if (!TextUtils.isEmpty(order.fid)) {
				op.setFromuid(order.fid);
				op.setUid(BaseApplication.getUid());
				op.setOrderdate(order.date);
				System.out.println("接受订单:" + op);
				// The serialized operation is merged with the RECORDER request code by
				// ProtoBufUtil.byteMerger before it is posted.
				byte[] result = op.build().toByteArray();

				HttpUtil.request("https://203.0.113.10:8080/servant", "post",
						ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.RECORDER, result),
						new HttpUtil.CallBack() {

							@Override
							public void callback(ProBuf resultProBuf) {
								if (resultProBuf.getObj() instanceof Op.sc_code) {
									Op.sc_code code = (Op.sc_code) resultProBuf
											.getObj();
									// A reply that is not an sc_code, or has any other return
									// code, leaves the order unaccepted for the next run.
									if (code.getReturncode().getReturncode() == ReturnCode.SUCESS) {
										// 接受订单成功
										// 更新为已接受的状态
										dao.updateType(order.orderId, 1);

									}
								}
							}

							// Failed requests are ignored; the order keeps its unaccepted state
							// and is retried when the service next starts.
							@Override
							public void err(ProBuf resultProBuf) {
							}
						});

			}
		}

	}
}
