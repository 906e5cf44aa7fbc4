/*
 * request sends a body to a URL on a shared thread pool and decodes the reply with ProBufFactory.
 * It then posts to the main looper, calling callback for HTTP 200 and err for any other status or
 * any exception. Callbacks always run on the main thread, so they may update views. url rewrites
 * hosts when the eltaro.server system property is set, and request and ImageLoader both pass their
 * URLs through it.
 */
package com.eltaro.app.JS.footbath.util;

import android.os.Handler;
import android.os.Looper;

import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.probuf.ProBufFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求:异步发送协议帧,在主线程回调解析结果
 */
public class HttpUtil {

    public interface CallBack {
        void callback(ProBuf proBuf);

        void err(ProBuf proBuf);
    }

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, with no
     * upper bound.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so posts from pool threads reach the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 系统属性 eltaro.server(如 127.0.0.1:8443)把服务器地址、上传图片地址和短链接服务指向本机
     */
    public static String url(String url) {
        // Null unless the property has been set, and then URLs pass through unchanged.
        String server = System.getProperty("eltaro.server");
        if (server == null) {
            return url;
        }
        return url.replace("203.0.113.10:8080", server).replace("203.0.113.1:8080", server)
                .replace("http://dwz.cn", "https://" + server)
                .replaceFirst("^http://(images|uploads)\\.example/", "https://" + server + "/upload/");
    }

    /**
     * url, method, body and callBack must all be non-null; the body is always written, whatever
     * the method.
     */
    public static void request(final String url, final String method, final byte[] body, final CallBack callBack) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ProBufFactory factory = new ProBufFactory();
                ProBuf result;
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
                    // Upper-casing lets callers pass "post" or "POST".
                    conn.setRequestMethod(method.toUpperCase());
                    // Exceeding the 10 s connect or 20 s read limit throws, which ends in err with
                    // code -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = conn.getResponseCode();
                    // Only 200 counts as success; 201, 204 and redirects that are not followed all
                    // go to err.
                    if (status == HttpURLConnection.HTTP_OK) {
                        result = factory.executeDecode(read(conn.getInputStream()));
                        ok = true;
                    } else {
                        // The overload takes the status and message instead of body bytes.
                        result = factory.executeDecode(status, conn.getResponseMessage());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, including one while decoding a 200 body, ends here with -1;
                    // String.valueOf turns a null message into the text "null".
                    result = factory.executeDecode(-1, String.valueOf(e.getMessage()));
                }
                // Copied into final locals because the posted anonymous Runnable can only capture
                // final values.
                final ProBuf proBuf = result;
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.callback(proBuf);
                        } else {
                            callBack.err(proBuf);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads to end of stream in 4 KB chunks and returns all the bytes; the stream is closed only
     * when reading succeeds.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
