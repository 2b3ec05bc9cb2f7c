/*
 * String helper: trim strips tabs and line breaks as well as spaces, so "\t\n" counts as empty.
 */
package com.talvetor.echat.util;

public class EChatUtil {

    /**
     * null、空串或只有空白都算空。
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
