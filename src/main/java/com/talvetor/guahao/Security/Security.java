package com.talvetor.guahao.Security;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and password encoding.
 * <p>
 * With a key (init(Context, String)), sign gives the lower-case hex HMAC-SHA256 of token + body,
 * keyed with the UTF-8 bytes of the key string exactly as configured (API_KEY). Without a key
 * (init(Context)), sign gives the lower-case hex SHA-256 of token + body. A null token counts as
 * "".
 * <p>
 * a(password) is the password as sent to the server: the lower-case hex MD5 of its UTF-8 bytes.
 */
public class Security {

    private static final Security INSTANCE = new Security();

    private String apiKey;

    private Security() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static synchronized void init(Context context, String apiKey) {
        INSTANCE.apiKey = apiKey;
    }

    public static Security getInstance() {
        return INSTANCE;
    }

    public String sign(String token, String body) {
        String content = (token == null ? "" : token) + (body == null ? "" : body);
        try {
            byte[] data = content.getBytes("UTF-8");
            String key = apiKey;
            if (key == null || key.length() == 0) {
                return toHex(MessageDigest.getInstance("SHA-256").digest(data));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return toHex(mac.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String a(String password) {
        if (password == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
