/*
 * Loads page 1 of recommended doctors, 20 per page, through the fragment's mStub, then replaces
 * the contents of the fragment's docs list with the returned items and tells the fragment's
 * adapter to redraw. call() goes through initDialog(), and onSuccess() goes through showDocs().
 */
package com.talvetor.internet_hospital.homepage;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class HomeDocListTask extends DialogAsyncTask {

    final HomePageFragment fragment;

    protected HomeDocListTask(HomePageFragment fragment, Activity act) {
        super(act, false, true);
        this.fragment = fragment;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object o) throws PackageManager.NameNotFoundException, OperationFailedException {
        showDocs((PageResult) o);
    }

    public PageResult<DoctorSummary> initDialog()
            throws OperationFailedException, JSONException {
        // Always asks for the first page with a page size of 20; this task never requests a later
        // page.
        return fragment.mStub.getRecommendedDoctorPage(1, 20);
    }

    protected void showDocs(PageResult<DoctorSummary> result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        // The docs list object is kept and only its contents are swapped, so code holding that
        // reference sees the new items; the adapter is then told to redraw.
        fragment.docs.clear();
        fragment.docs.addAll(result.items);
        fragment.adapter.notifyDataSetChanged();
    }
}
