/*
 * Parses the payload as a cs_rq_sms message into obj after printing a fixed console line; parse
 * errors are caught and flagged with status -20001 and desc.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.cs_rq_sms;

public class MessageCode  extends ProBuf{

	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		System.out.println("location");
		this.code = protoCode;
		
		try {
			cs_rq_sms unPickObj = cs_rq_sms.parseFrom(data);
			
			obj = unPickObj;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			status = -20001;
			desc = "反序列化异常";
			// Null marks a failed parse.
			obj = null;
		}
		return this;
	}

}
