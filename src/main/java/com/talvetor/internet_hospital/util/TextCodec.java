/*
 * Each method returns its sign argument unchanged; identityWithKey does not read key.
 */
package com.talvetor.internet_hospital.util;

public class TextCodec {

    public static String identity(String sign) {
        return sign;
    }

    public static String identity2(String sign) {
        return sign;
    }

    public static String identityWithKey(String sign, String key) {
        return sign;
    }

}
