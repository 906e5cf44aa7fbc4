/*
 * Decodes bytes into an sc_code message in obj, prints a fixed console line on each call, and
 * reports parse errors through status -20001 and desc.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_code;

public class LoginOut  extends ProBuf{

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		System.out.println("location");
		this.code = protoCode;
		
		try {
			sc_code unPickObj = sc_code.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null marks failure.
			obj = null;
		}
		return this;
	}

}
