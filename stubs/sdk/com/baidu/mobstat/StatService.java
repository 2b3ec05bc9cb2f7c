// Stand-in for the Baidu mobile statistics SDK's StatService: records nothing; every method is a no-op.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void setAppChannel(String channel) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }
}
