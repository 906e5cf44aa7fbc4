/*
 * Parses a payload into an sc_orders message kept in obj; the code field is set first, so it holds
 * protoCode on both outcomes.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_orders;

public class GetOldOrders extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_orders unPickObj = sc_orders.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null obj marks failure.
			obj = null;
		}
		return this;
	}

}
