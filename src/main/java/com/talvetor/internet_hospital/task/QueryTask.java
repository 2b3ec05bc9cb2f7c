/*
 * A DialogAsyncTask that fetches a DiagnosisOrder for a key and id through HospitalApi, optionally
 * after a pause, and reports it to an optional QueryCallback. call runs initDialog, and onSuccess
 * casts the result and passes it to deliverResult. Both success and failure reach the base class
 * first and the callback second.
 */
package com.talvetor.internet_hospital.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

public class QueryTask extends DialogAsyncTask {

    /**
     * Set by Guice field injection rather than by the constructor.
     */
    @Inject
    private HospitalApi mStub;

    private QueryCallback callback;

    private String key;

    private long id;

    /**
     * When true, initDialog waits 1500 ms before sending the request.
     */
    private boolean delayed;

    public QueryTask(Context context, String key, long id, boolean delayed,
                     QueryCallback callback) {
        super(context);
        this.delayed = delayed;
        this.key = key;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public Object call() throws OperationFailedException, InterruptedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        deliverResult((DiagnosisOrder) result);
    }

    public DiagnosisOrder initDialog() throws OperationFailedException,
            InterruptedException, JSONException {
        if (delayed) {
            // Blocks the calling thread for 1.5 seconds. If the thread is interrupted,
            // InterruptedException leaves call and the fetch is skipped.
            Thread.sleep(1500);
        }
        return mStub.getDiagnosisDetail(key, id);
    }

    protected void deliverResult(DiagnosisOrder records)
            throws PackageManager.NameNotFoundException,
            OperationFailedException {
        // The base class handles success before the callback receives the order.
        super.onSuccess(records);
        if (callback != null) {
            callback.onResult(records);
        }
    }

    @Override
    protected void onException(Exception e) {
        // The base class handles the exception before the callback is told.
        super.onException(e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
