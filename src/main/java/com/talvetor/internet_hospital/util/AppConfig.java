/*
 * Holds process-wide settings in static fields: a connection switch, a request timeout, storage
 * paths under external storage, and an XMPP username and password. loadCredentials copies the
 * stored credentials from the "xmpp-configure" preferences into the static fields, and
 * saveCredentials writes them back. Both methods lock on the class, so a load and a save never
 * interleave.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class AppConfig {
    public static boolean connectionEnabled = true;

    /**
     * Milliseconds; 30 * 1000 is 30 seconds.
     */
    public static int timeoutMillis = 30 * 1000;

    /**
     * Stays null until a caller sets it or loadCredentials finds a stored value.
     */
    public static String username;
    public static String password;

    /*********************
     * SD CARD 部分
     ***********************************/
    public static final String rootDir = Environment
            .getExternalStorageDirectory() + "/guahao/";

    /**
     * Each path is computed once when the class loads, from the external storage directory at that
     * moment, and ends with a slash.
     */
    public static final String imageDir = Environment
            .getExternalStorageDirectory() + "/guahao/image/";

    public static final String voiceDir = Environment
            .getExternalStorageDirectory() + "/guahao/voice/";

    public static final String otherDir = Environment
            .getExternalStorageDirectory() + "/guahao/other/";

    /**
     * SD卡是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /*********************
     * XMPP 配置部分
     ***********************************/

    public synchronized static void loadCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xmpp-configure", Context.MODE_PRIVATE);
        AppConfig.username = sp.getString("username", null);
        AppConfig.password = sp.getString("password", null);
    }

    public synchronized static void saveCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xmpp-configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // A null field removes the stored key instead of storing null, so a later load reads null
        // again.
        if (AppConfig.username != null)
            ed.putString("username", AppConfig.username);
        else
            ed.remove("username");

        if (AppConfig.password != null)
            ed.putString("password", AppConfig.password);
        else
            ed.remove("password");

        // commit writes synchronously on the calling thread.
        ed.commit();
    }
}
