/*
 * Runs on the UI thread for each countdown tick and updates VerifyPhoneActivity's get-code button,
 * time-left label and resend link from the static countdownSeconds counter. The counter starts at
 * 60. The first tick shows 60 and disables the button, and later ticks show the value and count
 * down. The tick that finds 0 re-enables the controls, resets the counter to 60 and cancels the
 * shared timer.
 */
package com.talvetor.internet_hospital.base;

import android.text.Html;
import android.view.View;

import com.talvetor.internet_hospital.R;

class CountdownUpdater implements Runnable {

    final CountdownTask task;

    CountdownUpdater(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.resendText.setVisibility(View.VISIBLE);
        // For example, ticks 1 to 60 show 60 down to 1, and tick 61 reaches this branch.
        if (VerifyPhoneActivity.countdownSeconds == 0) {
            task.activity.timeLeftText.setVisibility(View.GONE);
            // The button is re-enabled only while it is visible; after a code was sent it is
            // hidden, and the resend link stays shown instead.
            if (task.activity.getCodeButton.getVisibility() == View.VISIBLE) {
                task.activity.resendText.setVisibility(View.GONE);
                task.activity.getCodeButton.setClickable(true);
                task.activity.getCodeButton
                        .setBackgroundDrawable(task.activity.getResources()
                                .getDrawable(R.drawable.common_blue_long_btn_selector));
            }
            task.activity.resendText.setText(Html
                    .fromHtml("<u>重发短信</u>"));
            task.activity.resendText.setTextColor(task.activity.getResources()
                    .getColor(R.color.disease_situation_item02));
            task.activity.resendText.setEnabled(true);
            // Resetting the counter before cancelling lets the next countdown start at 60 again.
            VerifyPhoneActivity.countdownSeconds = 60;
            VerifyPhoneActivity.countdownTimer.cancel();
        } else if (VerifyPhoneActivity.countdownSeconds == 60) {
            task.activity.resendText.setEnabled(false);
            task.activity.timeLeftText.setVisibility(View.VISIBLE);
            task.activity.getCodeButton.setClickable(false);
            task.activity.getCodeButton
                    .setBackgroundDrawable(task.activity.getResources()
                            .getDrawable(R.drawable.common_blue_long_btn_disabled));
            task.activity.timeLeftText
                    .setText(String.valueOf(VerifyPhoneActivity.countdownSeconds));
            task.activity.resendText.setText("秒后重新发送");
            task.activity.resendText.setTextColor(task.activity.getResources()
                    .getColor(R.color.common_text_color_2_guahao));
            VerifyPhoneActivity.countdownSeconds--;
        } else {
            task.activity.getCodeButton.setClickable(false);
            task.activity.getCodeButton
                    .setBackgroundDrawable(task.activity.getResources()
                            .getDrawable(R.drawable.common_blue_long_btn_disabled));
            task.activity.timeLeftText.setVisibility(View.VISIBLE);
            task.activity.timeLeftText
                    .setText(String.valueOf(VerifyPhoneActivity.countdownSeconds));
            task.activity.resendText.setText("秒后重新发送");
            task.activity.resendText.setTextColor(task.activity.getResources()
                    .getColor(R.color.common_text_color_2_guahao));
            VerifyPhoneActivity.countdownSeconds--;
        }
    }

}
