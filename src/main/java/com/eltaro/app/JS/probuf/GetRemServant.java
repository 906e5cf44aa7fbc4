/*
 * Decodes a payload into a cs_remservant message held in obj and returns itself; parse errors are
 * caught, printed and flagged with status -20001.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.cs_remservant;

public class GetRemServant extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			cs_remservant unPickObj = cs_remservant.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Cleared so callers can test obj for null.
			obj = null;
		}
		return this;
	}

}
