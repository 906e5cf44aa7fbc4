/*
 * Turns a byte payload into an sc_comments message held in obj, recording the given protocol code
 * first so it is set even when parsing fails.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_comments;

public class CsGetComments extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_comments unPickObj = sc_comments.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Cleared so no earlier message on this instance survives a failed parse.
			obj = null;
		}

		return this;
	}

}
