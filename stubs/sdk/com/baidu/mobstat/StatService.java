// Stand-in for the Baidu mobile statistics SDK's StatService: sends nothing anywhere; it keeps the page
// events it is told of ("resume ClassName", "pause ClassName") in memory, for tests to read with events().
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    private static final List<String> events = new ArrayList<String>();

    public static void onResume(Context context) {
        record("resume", context);
    }

    public static void onPause(Context context) {
        record("pause", context);
    }

    public static void onResume(Fragment fragment) {
        record("resume", fragment);
    }

    public static void onPause(Fragment fragment) {
        record("pause", fragment);
    }

    public static void setAppChannel(String channel) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    /** The page events so far, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event, Object page) {
        events.add(event + " " + page.getClass().getSimpleName());
    }
}
