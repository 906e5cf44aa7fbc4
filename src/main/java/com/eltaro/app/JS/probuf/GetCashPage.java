/*
 * Parses bytes as cs_sc_cashmoney into obj, and returns itself with the outcome fields set.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.cs_sc_cashmoney;

public class GetCashPage extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			cs_sc_cashmoney unPickObj = cs_sc_cashmoney.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			// No stack trace is printed, so the failure shows only through status, desc and a null
			// obj.
			status = -20001;
			desc = "反序列化异常";
			obj = null;
		}

		return this;
	}

}
