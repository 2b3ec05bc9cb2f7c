/*
 * Thin wrapper over android.util.Log. Its instance methods share one static debug switch, so
 * setDebug affects every LogUtil at once. The one-argument v and info log under the fixed EChat
 * tag.
 */
package com.talvetor.echat.util;

import android.util.Log;

/**
 * 输出到LogCat的日志对象。v/d/i/info 只在调试开启时输出，e 总是输出。
 */
public class LogUtil {

    private static final String TAG = "EChat";

    /**
     * GuahaoApplication sets it from LOG_DEBUG in configure.properties.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void info(String msg) {
        i(TAG, msg);
    }

    public void v(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
