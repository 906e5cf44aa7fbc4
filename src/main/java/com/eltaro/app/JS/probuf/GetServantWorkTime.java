/*
 * Decodes a byte payload into an sc_areadlytime message in obj; a malformed payload prints its
 * stack trace and sets status -20001 with a fixed description.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_areadlytime;

public class GetServantWorkTime extends ProBuf {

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
			obj = null;
		}
		// Returned on both paths.
		return this;
	}

}
