/*
 * Reads the payload as an sc_areadlytime message into obj and returns this, so the caller gets
 * code, status, desc and obj from one object.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_areadlytime;

public class GetSevWorkTime extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_areadlytime unPickObj = sc_areadlytime.parseFrom(data);

			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null signals the parse failed.
			obj = null;
		}
		return this;
	}

}
