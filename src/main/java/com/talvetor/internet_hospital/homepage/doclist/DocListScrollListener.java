/*
 * Starts loading the next doctor page when the list stops scrolling with its last row visible, and
 * records the first visible row so it can be restored later. onScroll keeps lastVisibleIndex and
 * the activity's scrollPosition current, and onScrollStateChanged checks them once scrolling goes
 * idle.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.widget.AbsListView;

class DocListScrollListener implements AbsListView.OnScrollListener {
    final AllDocListActivity activity;

    private int lastVisibleIndex;

    DocListScrollListener(AllDocListActivity activity) {
        this.activity = activity;
        this.lastVisibleIndex = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到底部并停止时加载下一页
        if (activity.docPage.pageIndex < activity.docPage.totalCount
                && lastVisibleIndex == activity.adapter.getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // pageNo is raised before the task starts because the task reads it for the search; if
            // that load fails, the task lowers it again.
            activity.pageNo++;
            new DocListLoadTask(activity, activity).execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Index of the last visible row, e.g. first row 10 with 8 visible gives 17. It must equal
        // adapter.getCount() - 1 to count as the bottom.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        activity.scrollPosition = firstVisibleItem;
    }
}
