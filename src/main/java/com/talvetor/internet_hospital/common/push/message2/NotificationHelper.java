/*
 * Posts message notifications through the system NotificationManager. The single instance keeps
 * the manager from the first context it saw. Every getInstance call refreshes the static
 * application context that is used to build the pending intent and read the title. Each
 * notification gets lights, and it gets sound or vibration only when the user's settings allow it
 * and no alert fired in the last two seconds.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.NotificationSettings;

public class NotificationHelper {

    private static Context appContext;
    
    private static NotificationHelper instance;

    /**
     * Time of the last notification that was allowed to sound or vibrate; starting at 0 lets the
     * first one alert.
     */
    private long lastAlertTime = 0L;
    private NotificationManager notificationManager;
    
    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public static NotificationHelper getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }
    
    public void showNotification(String text, Intent intent) {
        // The fixed id 1 makes each notification replace the previous one instead of stacking.
        notificationManager.notify(1, buildNotification(text, intent));
    }
    
    private Notification buildNotification(String ticket, Intent intent) {
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = ticket;
        // Tapping dismisses it, but clear-all does not.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        
        NotificationSettings settings = new NotificationSettings(appContext).loadNotificationSettings();
        
        notification.defaults = Notification.DEFAULT_LIGHTS;
        long now = System.currentTimeMillis();
        // 2s内多次提醒只提醒一次
        if (now - lastAlertTime >= 2000) {
            if (settings.audioEnabled) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (settings.vibrateEnabled) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            // Example: calls at 10000, 11500 and 12500 ms. The first alerts and sets the mark. The
            // second comes 1500 after the mark, stays silent and leaves the mark alone. The third
            // comes 2500 after it and alerts again. The mark moves even when both settings are
            // off.
            lastAlertTime = now;
        }
        
        // When an equal intent is already pending, request code 0 with FLAG_UPDATE_CURRENT
        // replaces its extras with this intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = appContext.getResources().getString(R.string.app_name);
        notification.setLatestEventInfo(appContext, title, ticket, contentIntent);
        return notification;
    }
    
}
