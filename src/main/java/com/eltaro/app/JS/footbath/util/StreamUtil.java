/*
 * Compresses a Bitmap as PNG into an in-memory stream and returns the stream's bytes.
 */
package com.eltaro.app.JS.footbath.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class StreamUtil {

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
