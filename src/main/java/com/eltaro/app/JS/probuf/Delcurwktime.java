/*
 * Decodes a payload into sc_code in obj; on a parse error it prints the stack trace, sets status
 * -20001 and a fixed message, and nulls obj.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_code;

public class Delcurwktime extends ProBuf {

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
			obj = null;
		}

		return this;
	}

}
