/*
 * Runs a status query for the activity's consultId on a worker thread through RoboAsyncTask.
 * call() returns the Integer, and onSuccess casts it back and passes it through onCountLoaded to
 * the base success handling. No view is updated here.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

/**
 * Fetches a count for the activity's consultation through getConsultStatus.
 */
class ConsultingCountTask extends RoboAsyncTask {

    @Inject
    private HospitalApi stub;

    final ImageConsultingListActivity activity;

    protected ConsultingCountTask(ImageConsultingListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return this.countConsulting();
    }

    public Integer countConsulting() throws OperationFailedException, JSONException {
        // Status kind 2 is requested here, while WaitingQueueTask requests kind 1 for the same
        // consultation.
        Integer count = this.stub.getConsultStatus(this.activity.consultId, 2);
        return count;
    }

    @Override
    protected void onSuccess(Object input) throws Exception {
        // The untyped result is cast back to Integer. countConsulting is the only source of that
        // result.
        onCountLoaded((Integer) input);
    }

    protected void onCountLoaded(Integer count) throws Exception {
        super.onSuccess(count);
    }
}
