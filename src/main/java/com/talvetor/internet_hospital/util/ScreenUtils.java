/*
 * Reads the display size in pixels from the resources' display metrics: the height through any
 * Context, the width through an Activity.
 */
package com.talvetor.internet_hospital.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
