/*
 * Shows toasts from any thread. Each call checks its inputs, then posts a message to one shared
 * ToastHandler, which builds the toast on the main thread. Messages are queued, so toasts are
 * requested in call order.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * The last toast created by ToastHandler; it is written only on the main thread.
     */
    static Toast lastToast;

    private static ToastHandler toastHandler;

    public static void showToast(Context context, String message) {
        // Nothing is shown for a null context or an empty message.
        if (context != null && !TextUtils.isEmpty(message)) {
            postToastMessage(context, message, ToastHandler.MessageType.MESSAGE_SHOW_TOAST);
        }
    }

    /**
     * 直接使用字符资源ID来显示toast消息
     *
     * @param context
     * @param strResId
     */
    public static void showToastById(Context context, int strResId) {

        if (context != null) {
            // Throws if strResId is not a string resource.
            String message = context.getString(strResId);
            showToast(context, message);
        }
    }

    /**
     * 显示带图标和文字的Toast Msg，图标和文字可以只有一个
     *
     * @param context
     * @param iconResId
     * @param message
     */
    public static void showToastWithIcon(Context context, int iconResId, String message) {
        // Needs a positive icon id or non-empty text; either one alone is enough.
        if (context != null && (iconResId > 0 || !TextUtils.isEmpty(message))) {
            postIconToastMessage(context, iconResId, message, ToastHandler.MessageType.MESSAGE_SHOW_ICONTOAST);
        }
    }

    private static void postToastMessage(Context context, String message, int type) {
        // The handler is created lazily with the first caller's context; later contexts are not
        // used.
        if (toastHandler == null)
            toastHandler = new ToastHandler(context);

        Message msg = toastHandler.obtainMessage(type);
        msg.obj = message;
        toastHandler.sendMessage(msg);
    }

    private static void postIconToastMessage(Context context, int iconResId, String message, int type) {
        if (toastHandler == null)
            toastHandler = new ToastHandler(context);

        Message msg = toastHandler.obtainMessage(type);
        msg.arg1 = iconResId;
        msg.obj = message;
        toastHandler.sendMessage(msg);
    }

}
