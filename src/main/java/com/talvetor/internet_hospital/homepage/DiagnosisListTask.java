/*
 * Background task that fetches one page of diagnosis summaries from the hospital API and reports
 * the page or the failure to a DiagnosisListener. call runs the request through RoboAsyncTask.
 * onSuccess casts the result and forwards it through deliverResult, and onException forwards
 * errors. The page number and page size are fixed at construction.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class DiagnosisListTask extends RoboAsyncTask {

    @Inject
    private HospitalApi stub;

    private DiagnosisListener listener;

    private int page;

    private int pageSize;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return loadRecords();
    }

    @Override
    protected void onSuccess(Object result) throws Exception {
        // The cast holds because call only returns the PageResult built by loadRecords.
        deliverResult((PageResult<DiagnosisSummary>) result);
    }

    /**
     * Protected, so only this package and subclasses create it; the home page asks for page 1 with
     * 3 items.
     */
    protected DiagnosisListTask(Context context, int page, int pageSize, DiagnosisListener listener) {
        super(context);
        this.listener = listener;
        this.page = page;
        this.pageSize = pageSize;
    }


    public PageResult<DiagnosisSummary> loadRecords() throws OperationFailedException, JSONException {
        PageResult<DiagnosisSummary> records = stub.getDiagnosisPage(page,pageSize,null);
    	return records;
    }

    protected void deliverResult(PageResult<DiagnosisSummary> records) throws Exception {
        // The base handler runs before the listener is told.
        super.onSuccess(records);
        // The listener may be null, in which case the result is dropped after the base handling.
        if (listener != null) {
            listener.onRecordsLoaded(records);
        }
    }

    @Override
    protected void onException(Exception e) {
        // Same order as success: base handling first, then the listener if one was given.
        super.onException(e);
        if (listener != null) {
            listener.onLoadFailed(e);
        }
    }
}
