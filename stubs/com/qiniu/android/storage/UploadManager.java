// Stand-in for Qiniu's UploadManager: Qiniu's cloud can't be reached, so the bytes are POSTed to the server stand-in (https://<eltaro.server>/upload?key=...), which stores them and answers {"key":...}.
package com.qiniu.android.storage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public class UploadManager {
	public void put(final byte[] data, final String key, String token, final UpCompletionHandler complete,
			UploadOptions options) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				JSONObject response = null;
				String server = System.getProperty("eltaro.server");
				try {
					if (server != null) {
						HttpsURLConnection conn = (HttpsURLConnection) new URL("https://" + server + "/upload"
								+ (key == null ? "" : "?key=" + URLEncoder.encode(key, "UTF-8"))).openConnection();
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
						status = conn.getResponseCode();
						if (status == 200) {
							InputStream in = conn.getInputStream();
							response = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
							in.close();
						}
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject body = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						complete.complete(key, info, body);
					}
				});
			}
		}).start();
	}
}
