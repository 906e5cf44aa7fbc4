/*
 * Turns a long link into a short one by posting it to a shortening service and passing the
 * returned short link to a caller-supplied callback. A failed request shows a toast instead.
 */
package com.eltaro.app.JS.footbath.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

/**
 * 长链接转短链接
 */

public class ShortUrlUtil {
    /**
     * Receives the short link. It is called only when the reply parses as JSON and holds a
     * "tinyurl" field.
     */
    public interface CallBack {
        void callback(String shortUrl);
    }

    /**
     * Posts the long URL as form field "url". The call is asynchronous, so this returns before any
     * reply arrives, and the callbacks run later; a short URL in the reply goes to callBack.
     */
    public static  void getShortUrl(String url, final Context context, final CallBack callBack){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("url",url);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "分享失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = "";
                // The body is decoded as UTF-8 JSON. If decoding, parsing or the "tinyurl" lookup
                // throws, the exception is only printed and callBack is never called, so the
                // caller gets no signal.
                try {
                    json = new String(responseBody, "UTF-8");
                    System.out.println(json);
                    JSONObject object = new JSONObject(json);
                    String shortUrl = object.getString("tinyurl");
                    System.out.println("shortUrl:"+shortUrl);
                    callBack.callback(shortUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 信任 CAUtil 装入的服务器证书
        client.setSSLSocketFactory(new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
        // Comes after setSSLSocketFactory so the POST uses that factory. The request is sent
        // asynchronously and the method returns at once.
        client.post(HttpUtil.url("http://dwz.cn/create.php"),params,handler);
    }
}
