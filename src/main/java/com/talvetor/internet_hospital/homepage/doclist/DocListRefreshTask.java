/*
 * Does the same search and merge as DocListLoadTask, but is built on RoboAsyncTask directly with
 * no dialog, for pull-to-refresh. It searches the activity's current page and filters, 20 per
 * page, replaces the list when page 1 comes back and appends otherwise. It always closes the
 * refresh header, including on failure.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

class DocListRefreshTask extends RoboAsyncTask {

    final AllDocListActivity activity;

    protected DocListRefreshTask(AllDocListActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public Object call() throws OperationFailedException,
            JSONException {
        return loadDocs();
    }

    @Override
    protected void onSuccess(Object o) throws Exception {
        showDocs((PageResult) o);
    }

    /**
     * Filters and page number are read from the activity when the task runs; onHeaderRefresh sets
     * pageNo to 1 before starting it.
     */
    public PageResult<DoctorSummary> loadDocs() throws OperationFailedException, JSONException {
        return activity.stub.searchDoctorPage(activity.diseaseFilter, activity.pageNo, 20, null,
                activity.titleFilter);
    }

    protected void showDocs(PageResult<DoctorSummary> result) throws Exception {
        super.onSuccess(result);
        activity.pullToRefreshView.onRefreshComplete();// 刷新完毕，关闭刷新窗口
        // Page 1 replaces docPage's items and totals; other pages append and then restore the
        // first visible row.
        if (result.pageIndex == 1) {
            activity.docPage.items.clear();
            activity.docPage.pageIndex = result.pageIndex;
            activity.docPage.totalCount = result.totalCount;
            activity.docPage.totalPages = result.totalPages;
            activity.docPage.items.addAll(result.items);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.docPage.pageIndex = result.pageIndex;
            activity.docPage.totalCount = result.totalCount;
            activity.docPage.totalPages = result.totalPages;
            activity.docPage.items.addAll(result.items);
            activity.adapter.notifyDataSetChanged();
            // Posting defers setSelection until the list view has processed the data change.
            activity.docListView.post(new ScrollToPositionAfterRefresh(this));
        }
    }

    @Override
    protected void onException(Exception e) {// 刷新出现异常的时候的处理方法
        super.onException(e);
        activity.pullToRefreshView.onRefreshComplete();// 刷新完毕，关闭刷新窗口
        // After a failure, pageNo steps back by one when it is above 1, so the same page can be
        // asked for again.
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
    }
}
