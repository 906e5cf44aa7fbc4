package com.eltaro.app.JS.footbath.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP on the calling thread, so it must not run on the main thread, where
 * Android rejects network access.
 */
public class ImageLoader {

	/**
	 * Downloads the image at url on the calling thread; null when it cannot be loaded.
	 */
	public static Bitmap getHttpBitmap(String url) {
		try {
			// Going through HttpUtil.url lets the eltaro.server rewrite send image hosts to the
			// same server.
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.url(url)).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is returned as
			// is.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
