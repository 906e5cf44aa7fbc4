/*
 * Reads the byte payload as an sc_notiflylist message, stores it in obj and the protocol code in
 * code, and returns itself.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_notiflylist;

public class GetMsg extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_notiflylist unPickObj = sc_notiflylist.parseFrom(data);

			obj = unPickObj;

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null here tells the caller no message was decoded.
			obj = null;
		}
		return this;
	}

}
