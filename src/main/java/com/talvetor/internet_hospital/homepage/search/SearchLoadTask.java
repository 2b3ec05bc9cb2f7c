/*
 * Fetches one page of doctors matching the keyword and folds it into SearchShowListActivity's
 * list, with the same merge rules as SearchLoadAsyncTask but with DialogAsyncTask as its base. The
 * value that call() gets from initDialog reaches onSuccess, which casts it and hands it to
 * applyResult. It reads pageIndex from the activity and writes the activity's resultList, adapter,
 * empty view and footer directly, so those fields are shared state.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class SearchLoadTask extends DialogAsyncTask {
    private String keyword;
    final SearchShowListActivity activity;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return this.initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        this.applyResult((PageResult) result);
    }

    protected SearchLoadTask(SearchShowListActivity sd_activity, Activity context, String mKeyword) {
        super(context);
        this.activity = sd_activity;
        this.keyword = mKeyword;
    }

    public PageResult<DoctorSummary> initDialog() throws OperationFailedException, JSONException {
        // Runs the search request for page activity.pageIndex at 20 results per page, with the
        // last two arguments null.
        return this.activity.stub.searchDoctorPage(this.keyword, this.activity.pageIndex, 20, null, null);
    }

    protected void applyResult(PageResult<DoctorSummary> result) throws PackageManager.NameNotFoundException, OperationFailedException {
        // The base class's onSuccess runs first, before any view is touched.
        super.onSuccess(result);
        if (result.totalPages == 0 && result.items.size() == 0) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
        }

        this.activity.pullToRefreshView.onRefreshComplete();
        // A first page clears the old rows, so it replaces whatever was shown before rather than
        // adding to it.
        if (result.pageIndex == 1) {
            this.activity.resultList.items.clear();
            this.activity.resultList.pageIndex = result.pageIndex;
            this.activity.resultList.totalCount = result.totalCount;
            this.activity.resultList.totalPages = result.totalPages;
            this.activity.resultList.items.addAll(result.items);
            this.activity.adapter.notifyDataSetChanged();
        } else {
            // A later page removes the footer and appends its items; the paging totals always take
            // the newest response's values.
            this.activity.listView.removeFooterView(this.activity.footerView);
            this.activity.resultList.pageIndex = result.pageIndex;
            this.activity.resultList.totalCount = result.totalCount;
            this.activity.resultList.totalPages = result.totalPages;
            this.activity.resultList.items.addAll(result.items);
            this.activity.adapter.notifyDataSetChanged();
            // Queued on the list so setSelection runs after notifyDataSetChanged, restoring the
            // activity's firstVisibleItem.
            this.activity.listView.post(new SearchScrollRunnable(this));
        }

    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        this.activity.pullToRefreshView.onRefreshComplete();
        // A failed load steps pageIndex back by one only above page 1 (4 becomes 3) and takes the
        // footer off; pull-to-refresh is ended in every case.
        if (this.activity.pageIndex > 1) {
            --this.activity.pageIndex;
            this.activity.listView.removeFooterView(this.activity.footerView);
        }

    }
}
