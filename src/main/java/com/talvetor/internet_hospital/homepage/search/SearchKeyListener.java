/*
 * Runs the fragment's search when Enter goes down and returns true; Enter's key-up and every other
 * key return false, leaving them to default handling.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按下回车键进行搜索的监听器
 *
 */
class SearchKeyListener implements View.OnKeyListener {
    final SearchEditFragment fragment;

    SearchKeyListener(SearchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.onSearch();
        } else {
            result = false;
        }
        return result;
    }

}
