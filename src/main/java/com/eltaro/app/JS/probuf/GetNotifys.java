/*
 * Decodes bytes into an sc_notiflylist message in obj, catching protobuf parse errors and
 * reporting them via status -20001 and desc.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_notiflylist;

public class GetNotifys extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		// This type only decodes; encoding always returns null.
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
			obj = null;
		}
		return this;
	}

}
