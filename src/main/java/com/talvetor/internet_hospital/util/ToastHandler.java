/*
 * Shows toasts on the main thread from messages posted by ToastUtils. Each message's what field
 * picks a style and obj carries the text; for the icon style, arg1 carries the drawable resource
 * id. Every toast shown is stored in ToastUtils.lastToast, replacing the previous one.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetor.internet_hospital.R;

class ToastHandler extends Handler {

    public Context context;

    public ToastHandler(Context context) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread,
        // where the toasts are built.
        super(Looper.getMainLooper());
        // Keeps the application context, so this handler, which ToastUtils holds statically, does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static class MessageType {

        //显示普通toast消息
        static final int MESSAGE_SHOW_TOAST = 11;

        //显示居中的toast消息
        static final int MESSAGE_SHOW_GRAVITY_TOAST = 12;

        //显示带图标的toast消息
        static final int MESSAGE_SHOW_ICONTOAST = 13;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Values of what other than 11, 12 and 13 are ignored.
        if (msg.what == MessageType.MESSAGE_SHOW_TOAST) {
            String alertMessage = (String) msg.obj;
            // The offset from the top is a third of the screen height; for example, a height of
            // 1920 px gives 640.
            int height = ScreenUtils.getScreenHeight(context)/3;
            ToastUtils.lastToast = Toast.makeText(context, alertMessage, Toast.LENGTH_SHORT);
            ToastUtils.lastToast.setGravity(Gravity.TOP, 0, height);
            ToastUtils.lastToast.show();
        }else if(msg.what == MessageType.MESSAGE_SHOW_GRAVITY_TOAST){
            String alertMessage = (String) msg.obj;
            ToastUtils.lastToast = Toast.makeText(context, alertMessage, Toast.LENGTH_SHORT);
            ToastUtils.lastToast.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.lastToast.show();
        }else if(msg.what == MessageType.MESSAGE_SHOW_ICONTOAST){
            int iconResId = msg.arg1 ;
            String alertMessage = (String) msg.obj;
            ToastUtils.lastToast = new Toast(context);
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.VERTICAL);
            // The icon sits above the text, both centered, with 20 px of padding on each side.
            toastLayout.setPadding(20, 20, 20, 20);
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(iconResId);
            TextView toastText = new TextView(context);
            toastText.setText(alertMessage);
            toastText.setTextSize(15);
            toastText.setTextColor(Color.WHITE);
            toastText.setGravity(Gravity.CENTER);
            toastLayout.addView(iconView);
            toastLayout.addView(toastText);
            toastLayout.setGravity(Gravity.CENTER);
            toastLayout.setBackgroundResource(R.drawable.record_bg);
            int height = ScreenUtils.getScreenHeight(context)/3;
            ToastUtils.lastToast.setView(toastLayout);
            ToastUtils.lastToast.setGravity(Gravity.TOP, 0, height);
            ToastUtils.lastToast.show();
        }
    }
}
