/*
 * Keeps a single logout reason, an int code with a message, in the private preferences file named
 * logout-reason.
 */
package com.talvetor.internet_hospital.login;

import android.content.Context;

public class LogoutReasonStore {

    public static int getLogoutCode(Context context) {
        // Returns 0 when no code has been saved or after clearLogoutReason.
        return context.getSharedPreferences("logout-reason", Context.MODE_PRIVATE)
                .getInt("code", 0);
    }

    public static void saveLogoutReason(Context context, int code, String message) {
        context.getSharedPreferences("logout-reason", Context.MODE_PRIVATE)
                .edit().putInt("code", code).putString("message", message).commit();
    }

    public static void clearLogoutReason(Context context) {
        // Removes the code and the message together.
        context.getSharedPreferences("logout-reason", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
