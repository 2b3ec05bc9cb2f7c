/*
 * Runs getMeetingId for one consultation on a worker thread through DialogAsyncTask. call() only
 * delegates to initDialog, so the server call stays off the UI thread. On completion the base
 * success or exception handling runs first, and then the optional callback is notified.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

/**
 * Fetches a string by id behind DialogAsyncTask. The fragment passes its consultId, and the result is
 * used as a meeting id.
 */
public class ImageUrlTask extends DialogAsyncTask {

    private long consultId;
    private ImageUrlCallback callback;
    @Inject
    private HospitalApi mStub;

    protected ImageUrlTask(Context context, long consultId, ImageUrlCallback callback) {
        super(context);
        this.consultId = consultId;
        this.callback = callback;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return this.initDialog();
    }

    public String initDialog() throws OperationFailedException, JSONException {
        return this.mStub.getMeetingId(this.consultId);
    }

    @Override
    protected void onSuccess(Object input) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        deliverUrl((String) input);
    }

    protected void deliverUrl(String url)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        // Base success handling runs before the callback sees the result.
        super.onSuccess(url);
        // The callback is optional. Without it, only the base handling runs.
        if (this.callback != null) {
            this.callback.onUrl(url);
        }
    }

    @Override
    protected void onException(Exception e) {
        // Base exception handling runs first, then the error is forwarded to the callback if there
        // is one.
        super.onException(e);
        if (this.callback != null) {
            this.callback.onError(e);
        }
    }

}
