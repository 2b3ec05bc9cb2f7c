/*
 * Formats the current local hour and minute as two-digit 24-hour text, so 9:05 becomes "09:05".
 */
package com.talvetor.internet_hospital.util;

import android.text.format.Time;

public class TimeUtils {

    /**
     * 获取当前时间的格式化字符串
     *
     * @return 格式化字符串
     */
    public static String getCurrentTime() {
        Time now = new Time();
        now.setToNow();

        return String.format("%02d:%02d", now.hour, now.minute);
    }

}
