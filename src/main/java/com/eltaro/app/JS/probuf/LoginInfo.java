/*
 * Parses the payload as an sc_loginrst message into obj; on a parse error it prints the stack
 * trace and an extra console line, then sets status -20001.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_loginrst;

public class LoginInfo extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {

		this.code = protoCode;
		try {
			sc_loginrst unPickObj = sc_loginrst.parseFrom(data);
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			System.out.println("异常");
			desc = "反序列化异常";
			// Null marks failure.
			obj = null;
		}
		return this;
	}

}
