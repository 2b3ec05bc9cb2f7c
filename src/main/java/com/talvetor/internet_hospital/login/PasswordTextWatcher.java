/*
 * Ties the visibility of the login screen's password clear button to whether the password field is
 * empty, checked after each change to its text.
 */
package com.talvetor.internet_hospital.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码输入框有文字时显示清除按钮，没有文字时隐藏
 */
class PasswordTextWatcher implements TextWatcher {

    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (s.length() > 0)
            activity.pwdClearButton.setVisibility(View.VISIBLE);
        else
            activity.pwdClearButton.setVisibility(View.GONE);
    }
}
