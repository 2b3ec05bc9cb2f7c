/*
 * Lets the user enter a new password after the SMS code has been verified, using the phone number
 * and code that FindPassWordActivity put in the intent extras. A valid entry starts
 * ResetPasswordTask, which calls onResetSuccess. That sets result 2000 and closes this screen, so
 * the caller can finish too.
 */
package com.talvetor.internet_hospital.login.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_pwd_reset)
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.newPwdEdittext)
    private EditText newPwdEdit;
    @InjectView(R.id.pwd_reset_submite_btn)
    private Button submitBtn;
    
    /**
     * ResetPasswordTask reads this field directly to make the reset call.
     */
    @Inject
    HospitalApi mStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkStorage();
        submitBtn.setOnClickListener(this);
    }
    
    private void checkStorage() {
        ActionBarUtils.initActionBarWithIcon(this, getSupportActionBar(), null,
                R.drawable.icon_back_gray, "重置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.pwd_reset_submite_btn:
                getSdcardMessage();
                break;
        }
    }
    
    /**
     * The input is trimmed first, so text of only spaces counts as empty. The format check is
     * delegated to IdCardValidator.isValid, and a rejection shows the 6-16 character hint.
     */
    private void getSdcardMessage(){
        String newPwd = newPwdEdit.getText().toString().trim();
        if(newPwd.length() <= 0){
            ToastUtils.showToast(this, "密码不能为空");
        }else if(!IdCardValidator.isValid(newPwd)){
            ToastUtils.showToast(this, "密码长度必须为6-16位数字、字母及符号");
        }else {
            // Missing extras are passed on as null, because getStringExtra returns null for absent
            // keys.
            new ResetPasswordTask(this, this, getIntent()
                    .getStringExtra("phonenum"), newPwd, getIntent()
                    .getStringExtra("code")).execute();
        }
    }
    
    final void onResetSuccess(){
        ToastUtils.showToast(this, "修改密码成功");
        setResult(2000);
        finish();
    }
    
    
}
