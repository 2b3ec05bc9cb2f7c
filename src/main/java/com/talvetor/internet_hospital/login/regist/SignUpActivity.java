/*
 * Drives the first sign-up step: phone and SMS code entry from VerifyPhoneActivity with request
 * type 1, a clear button for the phone field, and a link that opens the user agreement in
 * WebShareAcvtiity. submitValidateCode starts SendCodeTask, which moves on to
 * SignUpConfirmActivity. When sending the code fails because the user already exists, a dialog
 * built with ConfirmListener and DismissListener replaces the default error handling.
 */
package com.talvetor.internet_hospital.login.regist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.SendValidateCodeTask;
import com.talvetor.internet_hospital.base.VerifyPhoneActivity;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.server.exception.UserRegOperationFailedException;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.InjectView;

public class SignUpActivity extends VerifyPhoneActivity {
    @InjectView(R.id.edit_clear_btn)
    View clearBtn;
    
    @InjectView(R.id.sign_up_confirm_pwd_activity_agreement)
    private TextView agreementText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.setActionBarTitle(getSupportActionBar(), "用户注册");
        setRequestType(1);
        
        clearBtn.setOnClickListener(this);
        agreementText2.setOnClickListener(this);
        phoneNumber.addTextChangedListener(new PhoneTextWatcher(this));
    }
    
    public static Intent newIntent(Context context) {
        return new Intent(context, SignUpActivity.class);
    }

    @Override
    protected void submitValidateCode() {
        new SendCodeTask(this, this, phoneNumber.getText().toString().trim(), codeInput
                .getText().toString().trim()).execute();
    }

    /**
     * ConfirmListener calls this from the duplicate-user dialog; because the body is empty, that
     * button only closes the dialog.
     */
    final void updateViewState() {
    }
    
    @Override
    public void handleSendError(SendValidateCodeTask send, Exception e) {
        if (e instanceof UserRegOperationFailedException
                && ((UserRegOperationFailedException) e).isDuplicateUser()) {
            // The send task's own dialog is dismissed before the alert is shown so it does not
            // stay on screen behind it. The dialog may be null, hence the check.
            if (send.getDialog() != null) {
                send.getDialog().dismiss();
            }
            showDialog(((UserRegOperationFailedException)e).getMessage());
        } else {
        	super.handleSendError(send, e);
        }
    }
    
    protected void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(message).setPositiveButton(
                R.string.usr_reg_complaint_positive, new ConfirmListener(this)).setNegativeButton(
                R.string.usr_reg_complaint_negative, new DismissListener(this));
        builder.show();
    }
    
    @Override
    public void onClick(View view) {
        // super.onClick runs first, so views handled by VerifyPhoneActivity keep working alongside
        // the clear button and the agreement link.
        super.onClick(view);
        if(view.getId()==R.id.edit_clear_btn){
            phoneNumber.setText("");
        }
        if(view.getId()==R.id.sign_up_confirm_pwd_activity_agreement){
            Intent intent = WebShareAcvtiity.createIntent(this,
                    "http://portal.example/introduce/appagreement", false, 0);
            startActivity(intent);
        }
    }
    
    @Override
    protected void onCodeStateChanged(boolean hasFocus) {
        super.onCodeStateChanged(hasFocus);
        String text = phoneNumber.getText().toString();
        // The clear button shows only when hasFocus is false and the phone field is non-empty. For
        // example, false with text 138 shows it, while true, or false with empty text, hides it.
        if(!hasFocus){
            if(!text.equals("")){
                clearBtn.setVisibility(View.VISIBLE);
            }else {
                clearBtn.setVisibility(View.GONE);
            }
        }else {
            clearBtn.setVisibility(View.GONE);
        }
    }
}
