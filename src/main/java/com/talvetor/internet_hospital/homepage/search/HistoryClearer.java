/*
 * Implements the clear-history callback for a SearchEditFragment: it blanks the stored
 * keyword-history string in the activity's private preferences, then has the fragment redraw its
 * history list.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 执行清除历史记录逻辑的清除记录的监听器
 * 
 */
class HistoryClearer implements HistoryClearCallback {
    final SearchEditFragment fragment;

    HistoryClearer(SearchEditFragment fragment) {
        this.fragment = fragment;
    }

    // 清空保存的搜索历史并刷新历史记录显示
    @Override
    public void onClear() {
        SharedPreferences keywordHistory = fragment.getActivity().getSharedPreferences("com.talvetor.internet_hospital.SearchShowListActivity.SHARE_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = keywordHistory.edit();
        editor.putString("com.talvetor.internet_hospital.SearchShowListActivity.SHARE_KEY", "");
        // commit writes synchronously, so the write is finished before showHistory runs.
        editor.commit();
        fragment.showHistory();
    }

}
