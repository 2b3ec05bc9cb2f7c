package com.talvetor.internet_hospital.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept as one comma-separated string, e.g. the image URLs of a consult message.
 */
public class ListUtils {

    /**
     * Null or empty text gives an empty list; empty parts are skipped.
     */
    public static List<String> split(String text) {
        List<String> list = new ArrayList<String>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (part.trim().length() > 0) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
