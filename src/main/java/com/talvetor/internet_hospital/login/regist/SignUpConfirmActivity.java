/*
 * Sets the password for a new account after SignUpActivity's code check succeeds. newIntent packs
 * the phone number and check code as extras, and onCreate copies them into package-visible fields.
 * The confirm button validates the password and starts SetPasswordTask, which reads those fields
 * and the injected mStub. getChannel reports the channel name from the application's meta-data.
 */
package com.talvetor.internet_hospital.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_sign_up_confirm_pwd)
public class SignUpConfirmActivity extends BaseActivity implements View.OnClickListener {
    private GuahaoApplication app;
    
    /**
     * SetPasswordTask reads this; it is null when the matching extra is absent.
     */
    String phone;
    String checkCode;
    
    @InjectView(R.id.sign_up_confirm_pwd)
    private EditText pwdEdit;
    
    @InjectView(R.id.sign_up_confirm_pwd_activity_confirm_btn)
    private Button confirmBtn;
    
    @Inject
    HospitalApi mStub;
    
    public static Intent newIntent(Activity activity, String phone, String checkCode){
        Intent intent  = new Intent(activity, SignUpConfirmActivity.class);
        intent.putExtra("checkCode", checkCode);
        intent.putExtra("phone", phone);
        return intent;
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GuahaoApplication) getApplication();
        confirmBtn.setOnClickListener(this);
        phone = getIntent().getStringExtra("phone");
        checkCode = getIntent().getStringExtra("checkCode");
        ActionBarUtils.initActionBarWithIcon(this, getSupportActionBar(), null,
                R.drawable.icon_back_gray, "设置密码");
    }

    @Override
    public void onClick(View v) {
        String pwd = pwdEdit.getText().toString().trim();
        switch (v.getId()){
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.sign_up_confirm_pwd_activity_confirm_btn:
                // A rejected password shows the 6-16 character hint and returns before any request
                // is made; validation is delegated to IdCardValidator.isValid.
                if(!IdCardValidator.isValid(pwdEdit.getText().toString().trim())){
                    ToastUtils.showToast(this, "密码长度必须为6-16位数字、字母及符号");
                    return;
                }
                new SetPasswordTask(this, this, pwd).execute();
                break;
        }
        
    }
    
    @Override
    public String getChannel() {
        try {
            // Application meta-data is reached through this activity's ActivityInfo fetched with
            // GET_META_DATA; without that flag metaData would be null. null is returned when there
            // is no meta-data bundle, no channel key, or the component is not found, in which case
            // the stack trace is printed.
            ActivityInfo appInfo = getPackageManager().getActivityInfo(getComponentName(),  
                            PackageManager.GET_META_DATA);  
            if(appInfo.applicationInfo != null && appInfo.applicationInfo.metaData != null){
                 return appInfo.applicationInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
