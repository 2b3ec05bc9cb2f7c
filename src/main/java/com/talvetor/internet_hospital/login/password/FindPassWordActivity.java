/*
 * Runs the password-recovery step that checks a phone number and SMS code, then hands both to
 * ResetPwdActivity and passes its outcome on. Phone and code entry come from VerifyPhoneActivity.
 * submitValidateCode starts VerifyCodeTask, and when that succeeds it calls updateViewState. A
 * 2000 result from the reset screen is passed up to this activity's own caller.
 */
package com.talvetor.internet_hospital.login.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.VerifyPhoneActivity;

public class FindPassWordActivity extends VerifyPhoneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.verify_actionbar_title_findpwd));
        // Request type 2 matches the type that VerifyCodeTask sends with verifyCheckCode.
        setRequestType(2);
        if(tipText!=null){
            tipText.setVisibility(View.VISIBLE);
        }
        agreementLayout.setVisibility(View.GONE);
        
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, FindPassWordActivity.class);
    }

    @Override
    protected void submitValidateCode() {
        new VerifyCodeTask(this, this).execute();
    }

    final void updateViewState() {
        Intent intent = new Intent(FindPassWordActivity.this, ResetPwdActivity.class);
        intent.putExtra("phonenum", phoneNumber.getText().toString().trim());
        intent.putExtra("code", codeInput.getText().toString().trim());
        // onActivityResult does not check request code 1; only the result code decides what
        // happens there.
        startActivityForResult(intent, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResetPwdActivity reports a successful reset with result code 2000
        if(resultCode==2000){
            setResult(2000, new Intent().putExtra("phone", 
                    phoneNumber.getText().toString().trim()));
            finish();
        }
    }
	
	
}
