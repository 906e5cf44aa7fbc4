/*
 * Parses bytes as an sc_activtys message into obj; the protocol code is stored before parsing, so
 * it survives a failed parse.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_activtys;

public class GetActivityNotify extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {

		this.code = protoCode;
		try {
			sc_activtys unPickObj = sc_activtys.parseFrom(data);

			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			obj = null;
		}
		// Returns the same instance either way; success leaves status as it was.
		return this;
	}

}
