/*
 * Builds an Apache SSLSocketFactory backed by TlsSocketFactory, using an empty, freshly loaded key
 * store and strict host name checking.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslSocketFactoryProvider {

    public static SSLSocketFactory createSslSocketFactory(Context context) {

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sslSocketFactory = new TlsSocketFactory(trustStore);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            return sslSocketFactory;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Init HTTPClient SSL Failed  ");
        }
    }

}
