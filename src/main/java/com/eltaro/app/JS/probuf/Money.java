/*
 * Decodes bytes into a wallets_info message in obj, printing a console line before parsing; a
 * parse error sets status -20001, a fixed desc and null obj.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Data.wallets_info;

public class Money extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			System.out.println("进入 了");
			wallets_info unPickObj = wallets_info.parseFrom(data);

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
