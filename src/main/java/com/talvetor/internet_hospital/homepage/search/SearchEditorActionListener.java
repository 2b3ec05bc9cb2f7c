/*
 * Starts the fragment's search when the soft keyboard's search action fires and returns true to
 * consume it; any other action id returns false and is left to the default handling.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 点击软键盘上的搜索进行搜索的监听器
 * 
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchEditFragment fragment;

    SearchEditorActionListener(SearchEditFragment searchEditFragment) {
        this.fragment = searchEditFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // 直接按下软键盘上的search键进行搜索动作
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.onSearch();
            handled = true;
        }
        return handled;
    }
}
