/*
 * Applies a loaded page to SystemMessageActivity's package-visible state. It clears the loading
 * flag, copies the paging totals into activity.messages and merges the items into the list the
 * adapter shows. It then queues a scroll that keeps the view in place.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.view.View;

import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.dao.SystemMessage;

class MessageLoadCallback implements LoadCallback {
    final SystemMessageActivity activity;

    MessageLoadCallback(SystemMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * 成功
     */
    @Override
    public void onPageLoaded(PageResult<SystemMessage> result) {
        // Cleared on both success and failure, so SystemMessageScrollListener may request the next
        // page.
        activity.loading = false;
        if(result.getItems().size()==0){
            activity.emptyView.setVisibility(View.VISIBLE);
        }else{
            activity.emptyView.setVisibility(View.GONE);
        }
        // These totals feed the page < totalPages check in SystemMessageScrollListener.
        activity.messages.setCurrentPage(result.getCurrentPage());
        activity.messages.setTotalPages(result.getTotalPages());
        activity.messages.setPageSize(result.getPageSize());
        activity.messages.setTotalCount(result.getTotalCount());
        // Page 1 replaces the list and scrolls to the last item. Later (older) pages go above the
        // rows shown, as the paging is upward.
        if (activity.page == 1) {
            //第一页
            activity.messages.getItems().clear();
            activity.messages.getItems().addAll(result.getItems());
            if (activity.messages.getItems() != null && activity.messages.getItems().size() > 0) {
                activity.listView.post(new ScrollToLastRunnable(this));
            }
        } else {
            // With 10 older items inserted at index 0, the row that was first is now at index 10.
            // ScrollToPositionRunnable selects exactly that index, so the view does not jump.
            activity.messages.getItems().addAll(0, result.getItems());
            activity.listView.post(new ScrollToPositionRunnable(this, result));
        }
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * 失败
     */
    @Override
    public void onPageFailed(Exception e) {
        activity.loading = false;
    }
}
