/*
 * Lazily creates one wrapper per process around the private SharedPreferences file named "guahao",
 * and hands that file out to callers.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences ("guahao"), one instance per process.
 */
public class SpHelper {

    private static SpHelper instance;
    private final SharedPreferences preferences;

    private SpHelper(Context context) {
        preferences = context.getSharedPreferences("guahao", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * instances.
     */
    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the passed one, so the static instance
            // never holds a short-lived Activity.
            instance = new SpHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
