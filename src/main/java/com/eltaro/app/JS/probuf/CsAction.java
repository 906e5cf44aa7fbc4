package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.sc_activtys;

/**
 * 获取活动列表
 *
 */
public class CsAction extends ProBuf {

	@Override
	public byte[] executeEncode(Object obj) {
		return null;
	}

	/**
	 * The payload is read as sc_activtys; callers must check obj for null, since a failure still
	 * returns this.
	 */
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
		return this;
	}

}
