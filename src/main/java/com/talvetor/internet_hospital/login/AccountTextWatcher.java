/*
 * Shows the login screen's account clear button while the field holds any text and hides it once
 * the field is empty, checked again after every edit.
 */
package com.talvetor.internet_hospital.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 用户名输入框有文字时显示清除按钮，没有文字时隐藏
 */
class AccountTextWatcher implements TextWatcher {

    final LoginActivity activity;

    AccountTextWatcher(LoginActivity activity) {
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
        // The raw length decides, not trimmed text, so spaces alone still show the button.
        if (s.length() > 0)
            activity.accountClearButton.setVisibility(View.VISIBLE);
        else
            activity.accountClearButton.setVisibility(View.GONE);
    }
}
