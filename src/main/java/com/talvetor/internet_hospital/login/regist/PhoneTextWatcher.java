/*
 * Shows the sign-up screen's clear button while the phone field holds any text and hides it once
 * the field is empty.
 */
package com.talvetor.internet_hospital.login.regist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号输入框有文字时显示清除按钮，没有文字时隐藏
 */
class PhoneTextWatcher implements TextWatcher {

    final SignUpActivity activity;

    PhoneTextWatcher(SignUpActivity activity) {
        this.activity = activity;
    }

    /**
     * TextWatcher requires this method and onTextChanged, but both are unused; only the text after
     * the edit matters.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not trimmed, the same as onCodeStateChanged: spaces alone still show the button.
        if (!s.toString().equals(""))
            activity.clearBtn.setVisibility(View.VISIBLE);
        else
            activity.clearBtn.setVisibility(View.GONE);
    }
}
