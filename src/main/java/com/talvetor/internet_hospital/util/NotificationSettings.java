/*
 * Reads the sound and vibration switches for notifications from the same "xmpp-configure"
 * preferences that AppConfig uses.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSettings {
    /**
     * 是否播放声音
     */
    public boolean audioEnabled;

    /**
     * 是否震动
     */
    public boolean vibrateEnabled;

    private Context context;

    public NotificationSettings(Context context) {
        this.context = context;
    }

    /**
     * Both fields stay false until this runs; keys that are absent default to true. Returns this
     * for chaining.
     */
    public NotificationSettings loadNotificationSettings() {
        SharedPreferences sp = context.getSharedPreferences("xmpp-configure", Context.MODE_PRIVATE);
        this.audioEnabled = sp.getBoolean("notification_audio_enable", true);
        this.vibrateEnabled = sp.getBoolean("notification_vibrate_enable", true);
        return this;
    }
}
