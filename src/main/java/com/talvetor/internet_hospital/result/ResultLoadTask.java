/*
 * Fetches the diagnosis detail for the activity's consultId through its HospitalApi and pushes it
 * back into the activity. call delegates to initDialog for the request; onSuccess passes the
 * result to applyDetail, which runs the base success handling first and binds only a non-null
 * order.
 */
package com.talvetor.internet_hospital.result;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

/** 加载就诊结果 */
class ResultLoadTask extends DialogAsyncTask {

    final VisivtResultActivity activity;

    protected ResultLoadTask(VisivtResultActivity activity, Activity context) {
        super(context, false, true);
        this.activity = activity;
    }

    public DiagnosisOrder initDialog() throws OperationFailedException,
            JSONException {     
        return activity.mStub.getDiagnosisDetail(null, activity.consultId);
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        applyDetail((DiagnosisOrder) result);
    }

    protected void applyDetail(DiagnosisOrder consult)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(consult);
        // A null order leaves consultDetail unset, so the pay button's ensureDetailLoaded will
        // request it again.
        if (consult != null) {
            activity.consultDetail = consult;
            activity.bindDetail();
        }
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

}
