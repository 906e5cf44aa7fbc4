/*
 * Base for protocol codecs: a subclass encodes a message to bytes, and decodes a code plus bytes
 * into a result.
 */
package com.eltaro.app.JS.probuf;

/**
 * 协议解析结果的基类：obj 为解析出的消息，code 为协议号，status/desc 为异常信息
 */
public abstract class ProBuf {
	Object obj;
	int code;
	int status;
	String desc;

	public Object getObj() {
		return obj;
	}

	public int getCode() {
		return code;
	}

	public abstract byte[] executeEncode(Object obj);

	public abstract ProBuf executeDecode(int code, byte[] data);
}
