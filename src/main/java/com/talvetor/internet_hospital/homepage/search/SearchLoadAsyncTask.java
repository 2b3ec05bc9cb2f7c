/*
 * Loads one page of doctor search results for the keyword and merges it into the activity's list.
 * It is built on RoboAsyncTask, so call() runs off the UI thread and fetches the page at the
 * activity's current pageIndex; onSuccess or onException then run on the UI thread. Page 1
 * replaces the list, and any later page is appended while a SearchAsyncScrollRunnable restores the
 * scroll position. The task reads and writes the activity's fields directly, so it shares list,
 * adapter and paging state with it.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

class SearchLoadAsyncTask extends RoboAsyncTask {
    private String keyword;
    final SearchShowListActivity activity;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return this.fetchResults();
    }

    @Override
    protected void onSuccess(Object result) throws Exception {
        this.applyResult((PageResult) result);
    }

    protected SearchLoadAsyncTask(SearchShowListActivity sd_activity, Activity context, String mKeyword) {
        super(context);
        this.activity = sd_activity;
        this.keyword = mKeyword;
    }

    public PageResult<DoctorSummary> fetchResults() throws OperationFailedException, JSONException {
        // The page number is read when call() runs, not when the task is built; the page size is
        // fixed at 20 and the last two arguments are null.
        return this.activity.stub.searchDoctorPage(this.keyword, this.activity.pageIndex, 20, null, null);
    }

    protected void applyResult(PageResult<DoctorSummary> result) throws Exception {
        super.onSuccess(result);
        // The empty view shows only when the server reports zero pages and also returns no items.
        if (result.totalPages == 0 && result.items.size() == 0) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
        }

        this.activity.pullToRefreshView.onRefreshComplete();
        if (result.pageIndex == 1) {
            this.activity.resultList.items.clear();
            this.activity.resultList.pageIndex = result.pageIndex;
            this.activity.resultList.totalCount = result.totalCount;
            this.activity.resultList.totalPages = result.totalPages;
            this.activity.resultList.items.addAll(result.items);
            this.activity.adapter.notifyDataSetChanged();
        } else {
            this.activity.listView.removeFooterView(this.activity.footerView);
            this.activity.resultList.pageIndex = result.pageIndex;
            this.activity.resultList.totalCount = result.totalCount;
            this.activity.resultList.totalPages = result.totalPages;
            this.activity.resultList.items.addAll(result.items);
            this.activity.adapter.notifyDataSetChanged();
            // Posted so the selection is set after the adapter change, keeping the activity's
            // earlier first visible row in place.
            this.activity.listView.post(new SearchAsyncScrollRunnable(this));
        }

    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        this.activity.pullToRefreshView.onRefreshComplete();
        // On failure, a pageIndex above 1 is stepped back by one (3 becomes 2) and the footer is
        // removed; at page 1, pageIndex is left alone.
        if (this.activity.pageIndex > 1) {
            --this.activity.pageIndex;
            this.activity.listView.removeFooterView(this.activity.footerView);
        }

    }
}
