/*
 * Searches one page of doctors, 20 per page, with the activity's current page number and filters,
 * and merges the result into the activity's docPage. Page 1 replaces the list; later pages are
 * appended and the list is scrolled back to the row that was first visible. It is used for the
 * first load, for filter changes and for loading the next page on scroll.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class DocListLoadTask extends DialogAsyncTask {
    final AllDocListActivity activity;

    protected DocListLoadTask(AllDocListActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object o) throws PackageManager.NameNotFoundException, OperationFailedException {
        showDocs((PageResult) o);
    }

    /**
     * pageNo, diseaseFilter and titleFilter are read when the task runs, so the values in effect
     * at that moment are the ones sent.
     */
    public PageResult<DoctorSummary> initDialog() throws OperationFailedException, JSONException {
        return activity.stub.searchDoctorPage(activity.diseaseFilter, activity.pageNo, 20, null,
                activity.titleFilter);
    }

    protected void showDocs(PageResult<DoctorSummary> result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        // The pull-to-refresh header is closed whichever page came back.
        activity.pullToRefreshView.onRefreshComplete();
        // The branch follows the page index in the response, not pageNo. On page 1 the old items
        // are dropped, so a restart or filter change does not mix old and new results.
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
            // Posted to the list view so the selection is set after the list has handled the data
            // change; it moves the list back to scrollPosition, e.g. row 15.
            activity.docListView.post(new ScrollToPositionAfterLoad(this));
        }
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        activity.pullToRefreshView.onRefreshComplete();
        // A failed later-page load steps pageNo back, e.g. from 3 to 2, so the next scroll to the
        // bottom asks for page 3 again; pageNo never goes below 1 here.
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
    }
}
