/*
 * Decodes bytes into a cs_rq_reguser message in obj; it prints a fixed line to standard output on
 * every call and flags parse errors with status -20001.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op.cs_rq_reguser;

public class Location extends ProBuf {
	
	@Override
	public byte[] executeEncode(Object obj) {

		return null;
	}

	@Override
	public ProBuf executeDecode(int protoCode, byte[] data) {
		System.out.println("location");
		this.code = protoCode;
		
		try {
			cs_rq_reguser unPickObj = cs_rq_reguser.parseFrom(data);
			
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
