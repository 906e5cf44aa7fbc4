/*
 * Parses a byte payload as an sc_bills message into obj, setting code first and reporting a parse
 * failure through status -20001 and a null obj.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_bills;

public class GetUidbills extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		// Encoding returns null.
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_bills unPickObj = sc_bills.parseFrom(data);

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
