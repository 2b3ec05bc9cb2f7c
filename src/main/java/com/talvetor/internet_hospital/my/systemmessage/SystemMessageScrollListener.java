/*
 * Requests the next, older page when scrolling stops with the first row visible. The other scroll
 * states and onScroll do nothing.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.widget.AbsListView;

class SystemMessageScrollListener implements AbsListView.OnScrollListener {
    final SystemMessageActivity activity;

    SystemMessageScrollListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE: // 空配置状态，当前处于空闲并且不会接收触摸屏运动事件的状态
                // Example: at page 1 with 3 total pages, stopping at the top loads page 2 and then
                // page 3. At page 3 the check 3 < 3 fails. loading blocks a second request until
                // MessageLoadCallback replies.
                if (!activity.loading && activity.page < activity.messages.getTotalPages()) {
                    if (activity.listView.getFirstVisiblePosition() == 0) {
                        activity.loading = true;
                        activity.page++;
                        activity.checkStorage();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指快速滑动，而且抬起了手指
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指还在屏幕上拖动
                break;
        }
    }
}
