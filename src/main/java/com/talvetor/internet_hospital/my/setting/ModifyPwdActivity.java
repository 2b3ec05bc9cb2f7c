/*
 * Password-change screen. Tapping the confirm button reads both fields and checks that each is
 * non-empty after trimming. It also checks that the new password passes
 * IdCardValidator.isValidPassword, then starts ChangePwdTask, which finishes this activity on
 * success. A failed check shows a toast and leaves the screen open with its input intact.
 */
package com.talvetor.internet_hospital.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.modify_pwd_original_pwd)
    private EditText originalPwdInput;

    @InjectView(R.id.modify_pwd_new_pwd)
    private EditText newPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarUtils.initActionBarWithIcon(this, getSupportActionBar(), null,
                R.drawable.icon_back_gray, "修改密码");

        // Only the confirm button is registered here.
        findViewById(R.id.modify_pwd_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A view with the action-bar home id closes the screen without sending anything.
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.modify_pwd_sure:
                String originalPwd = originalPwdInput.getText().toString().trim();
                String newPwd = newPwdInput.getText().toString().trim();
                // The value is trimmed, so input made only of spaces counts as empty and is
                // rejected here.
                if (originalPwd.length() <= 0) {
                    ToastUtils.showToast(this, "原密码不能为空");
                    return;
                }
                if (newPwd.length() <= 0) {
                    ToastUtils.showToast(this, "新密码不能为空");
                    return;
                }
                // Only the new password's format is checked; the original is only required to be
                // non-empty.
                if (IdCardValidator.isValidPassword(newPwd)) { // 老密码和新密码 老密码为空页面处理
                    // Both fields are read and trimmed again, which gives the same strings as
                    // originalPwd and newPwd above.
                    new ChangePwdTask(this, this, originalPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim()).execute();
                } else {
                    ToastUtils.showToast(this, "密码长度必须为6-16位的有效字符（字母、数字等）");
                }
                break;
        }
    }
}
