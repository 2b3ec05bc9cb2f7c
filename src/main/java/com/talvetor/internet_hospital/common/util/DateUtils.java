/*
 * Decides which chat messages get a time label and formats labels relative to today.
 * setLastMessageTime seeds two static fields, then formatChatTime is called once per message in
 * order. Because that state is static, every caller shares it, and a new message list needs a
 * fresh seed.
 */
package com.talvetor.internet_hospital.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Reference time of the current label group; a label appears once a message falls far enough
     * behind it.
     */
    private static String lastMessageTime;
    /**
     * Raw time of the previously processed message; this is what a new label shows.
     */
    private static String lastDisplayedTime;

    public static void setLastMessageTime(String time) {
        lastDisplayedTime = lastMessageTime = time;
    }

    public static String formatChatTime(String dateTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String displayedTime = "";
        String currentTime = dateTime;
        try {
            Date currentMessageTime = simpleDateFormat.parse(currentTime);
            // Must be seeded first, since a null here is not caught; an empty seed makes the first
            // message the reference.
            if(lastMessageTime.equals("")){
                lastMessageTime = currentTime;
            }
            Date lastCalledTime = simpleDateFormat.parse(lastMessageTime);
            long timeoutMil = 5 * 60 * 1000;
            //时间比较
            if (currentMessageTime.getTime() - lastCalledTime.getTime() < -timeoutMil) {
                displayedTime = formatTimeLabel(lastDisplayedTime);
                lastMessageTime = dateTime;
            }
        } catch (ParseException e) {
            // An unparsable time is returned unchanged as its own label.
            displayedTime = dateTime;
            e.printStackTrace();
        }
        lastDisplayedTime = dateTime;
        return displayedTime;
    }

    public static String formatTimeLabel(String originalTime) {
        String formattedTime = originalTime;
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date inputTime = (Date) dff.parse(originalTime);

            // 0, -1 and -2 mean today, yesterday and the day before; labels for these keep only
            // the time part of the string.
            switch (dayDifference(inputTime)) {
                case 0:
                    formattedTime = originalTime.split(" ")[1];
                    break;
                case -1:
                    formattedTime = "昨天 " + originalTime.split(" ")[1];
                    break;
                case -2:
                    formattedTime = "前天 " + originalTime.split(" ")[1];
                    break;
                default:
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
                    formattedTime = formatter.format(inputTime);
                    break;
            }

            // Trims the seconds: 09:15:30 becomes 09:15, and the full date form loses its seconds
            // the same way.
            int end = formattedTime.lastIndexOf(":");
            if (end > 0) {
                formattedTime = formattedTime.substring(0, end);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Clears the hour, minute and second on both calendars, then integer-divides the difference by
     * one day. Yesterday 23:00 against today gives -86400000 ms, which is -1; future dates give
     * positive values.
     */
    public static int dayDifference(Date otherTime) {
        int diff = 0;
        Calendar c = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        try {
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            calendar.setTime(otherTime);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            long diffMillis = calendar.getTimeInMillis() - c.getTimeInMillis();
            diff = (int) (diffMillis / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }
}
