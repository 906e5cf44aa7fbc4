/*
 * Parses bytes as an sc_roberorderlist message into obj, stores protoCode in code, and converts
 * parse failures into status -20001 and a null obj.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_roberorderlist;

public class GetRoberList extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		// Encoding always returns null.
		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			sc_roberorderlist unPickObj = sc_roberorderlist.parseFrom(data);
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
