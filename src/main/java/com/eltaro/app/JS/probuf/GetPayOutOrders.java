/*
 * Reads the byte payload as an sc_order_userlist message into obj, and reports a malformed payload
 * through status -20001, desc and a null obj.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_order_userlist;

public class GetPayOutOrders extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		// Stored before parsing, so code is set even on failure.
		this.code = protoCode;

		try {
			sc_order_userlist unPickObj = sc_order_userlist.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			obj = null;
		}
		return this;
	}

}
