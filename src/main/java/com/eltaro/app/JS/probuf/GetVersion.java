/*
 * Decodes bytes into an sc_appversion message held in obj and returns itself; a malformed payload
 * yields status -20001, a fixed desc and obj null.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_appversion;

public class GetVersion extends ProBuf{

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;
		
		try {
			sc_appversion unPickObj = sc_appversion.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Callers detect failure by a null obj.
			obj = null;
		}
		return this;
	}

}
