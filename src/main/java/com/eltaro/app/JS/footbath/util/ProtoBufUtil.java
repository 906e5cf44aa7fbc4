/*
 * Builds frames whose first two bytes hold a protocol number high byte first, and reads it back:
 * 52188 becomes bytes 203, 220.
 */
package com.eltaro.app.JS.footbath.util;

/**
 * 描述：协议帧工具，帧 = 2字节协议号（高位在前）+ protobuf 内容
 */
public class ProtoBufUtil {

	public static byte[] byteMerger(int code, byte[] body) {
		byte[] frame = new byte[body.length + 2];
		frame[0] = (byte) (code >> 8);
		frame[1] = (byte) code;
		System.arraycopy(body, 0, frame, 2, body.length);
		return frame;
	}

	public static int big_bytesToInt(byte[] b) {
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}
}
