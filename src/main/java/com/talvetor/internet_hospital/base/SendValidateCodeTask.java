/*
 * Requests a check code for a phone number in the background, then on success moves the owning
 * VerifyPhoneActivity to its code-entry step and starts a one-second CountdownTask stored in the
 * activity's fields. Errors go to owner.handleSendError, while onCodeFailed stops the countdown
 * and falls back to DialogAsyncTask's dismiss-and-toast handling.
 */
package com.talvetor.internet_hospital.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.Timer;

import org.json.JSONException;

public class SendValidateCodeTask extends DialogAsyncTask {
    final VerifyPhoneActivity owner;
    private String phone;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return requestValidateCode();
    }

    @Override
    public void onSuccess(Object data) throws PackageManager.NameNotFoundException, OperationFailedException {
        // requestValidateCode returns null, so data carries no value here.
        onCodeSent((String) data);
    }

    protected SendValidateCodeTask(VerifyPhoneActivity owner, Activity context, String phone) {
        super(context);
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        setDialogMessage("正在获取验证码...");
            }

    public String requestValidateCode() throws OperationFailedException, JSONException {
         // A requestType of -1 skips the server call, yet null is still returned and the success
         // path still runs.
         if(owner.requestType != -1){
             owner.mStub.sendCheckCode(phone,owner.requestType);
         }
        return null;
    }

    public void onCodeSent(String data) throws PackageManager.NameNotFoundException, OperationFailedException {

        // The super call dismisses the progress dialog before the screen changes.
        super.onSuccess(data);

        ToastUtils.showToastById(context, R.string.send_validate_code_success);

        owner.hasSentCode = true;

        owner.focusCodeInput();

        try {
            owner.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = owner.getString(R.string.verify_actionbar_title_default);
        owner.setActionBarTitle(title);

        // The screen turns to the code step: submit button and hint shown, phone and get-code hidden.
        owner.updateViewState();

        // Any earlier countdown is cancelled first so a resend does not leave two timers ticking
        // on the activity.
        if (owner.countdownTimer != null) {
            owner.countdownTimer.cancel();
            owner.countdownTimer = null;
        }
        if (owner.countdownTask != null) {
            owner.countdownTask = null;
        }

        // The count starts at 60 and the task runs at once and then every 1000 ms.
        owner.countdownSeconds = 60;
        owner.countdownTimer = new Timer();
        owner.countdownTask = new CountdownTask(owner);
        owner.countdownTimer.schedule(owner.countdownTask, 0, 1000);

    }

    @Override
    protected void onException(Exception e) {
        owner.handleSendError(this, e);
    }


    /**
     * The timer fields are cleared before the dialog and toast handling, so the next send starts a
     * fresh countdown.
     */
    public void onCodeFailed(Exception e) {
        if (owner.countdownTimer != null){
            owner.countdownTimer.cancel();
        }
        owner.countdownTimer = null;
        owner.countdownTask = null;
        super.onException(e);
    }
}
