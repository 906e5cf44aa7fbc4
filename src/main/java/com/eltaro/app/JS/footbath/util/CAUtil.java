/*
 * The constructor loads the X.509 certificate in assets/ca.crt into a new in-memory keystore. It
 * then builds a TLS SSLContext that trusts chains ending at that certificate and installs its
 * socket factory as the process-wide default for HttpsURLConnection. It must run before the HTTPS
 * connections it should affect are opened. Any failure is only printed, and the previous default
 * stays in place.
 */
package com.eltaro.app.JS.footbath.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 信任服务器的自签名证书(assets/ca.crt)
 */
public class CAUtil {

    public CAUtil(Context context) {
        try {
            InputStream in = context.getAssets().open("ca.crt");
            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(in);
            in.close();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty keystore; without this step, setCertificateEntry
            // throws because the store is uninitialized.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // The trust managers come only from this keystore, so connections using the default
            // factory trust this certificate and no system authorities.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
