/*
 * Reads the payload as an sc_code message into obj and returns this, turning protobuf parse errors
 * into status -20001 and a fixed desc.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_code;

public class IsUserName extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_code unPickObj = sc_code.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null marks a failed parse.
			obj = null;
		}
		return this;
	}

}
