/*
 * Decodes bytes as an sc_orderinfo message into obj and returns this; errors become status -20001
 * with a fixed message rather than exceptions.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_orderinfo;

public class GetOrderInfo extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_orderinfo unPickObj = sc_orderinfo.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			obj = null;
		}
		// Same instance on every path; check obj for null.
		return this;
	}

}
