/*
 * Keeps the search box's clear button in step with its text and refreshes the fragment's history
 * list after every edit.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框输入变化：有文字时显示清除按钮，并按新输入刷新历史列表
 */
class SearchEditTextWatcher implements TextWatcher {

    final SearchEditFragment fragment;

    SearchEditTextWatcher(SearchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change, so pasting text or deleting all of it at once also updates the
        // button. Length counts spaces, so a blank input still shows the button.
        if (s.length() > 0) {
            fragment.clearTv.setVisibility(View.VISIBLE);
        } else {
            fragment.clearTv.setVisibility(View.GONE);
        }
        // The current input goes on top of the history and is highlighted in each row.
        fragment.showHistory();
    }
}
