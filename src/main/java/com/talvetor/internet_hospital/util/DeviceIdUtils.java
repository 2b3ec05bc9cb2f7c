/*
 * Returns a device identifier that stays the same across calls. It uses the stored value if there
 * is one, otherwise the telephony device id, otherwise a random UUID. The value is saved once so
 * later calls return it.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取PhoneId
            deviceId = tm.getDeviceId();
            // An empty telephony id is treated the same as null.
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // 添加备用，getString此时就可以取到app保存得deviceId了
            prefs.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }

}
