package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.cs_action_get;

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
	 * The payload is read as cs_action_get; callers must check obj for null, since a failure still
	 * returns this.
	 */
	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		this.code = protoCode;

		try {
			cs_action_get unPickObj = cs_action_get.parseFrom(data);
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
