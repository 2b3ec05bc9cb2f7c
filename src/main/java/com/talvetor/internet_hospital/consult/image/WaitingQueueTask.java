/*
 * Queries the consultation's queue position on a worker thread and shows it in the fragment's
 * waiting text. RefreshHandler starts one of these tasks every 15 seconds.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

class WaitingQueueTask extends RoboAsyncTask {

    @Inject
    private HospitalApi stub;

    final ImageConsultingListFragment fragment;

    protected WaitingQueueTask(ImageConsultingListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return fetchQueueNumber();
    }

    public Integer fetchQueueNumber() throws OperationFailedException, JSONException {
        // Status kind 1 is the queue number. ConsultingCountTask asks kind 2 for the same
        // consultation.
        return this.stub.getConsultStatus(this.fragment.consultId, 1);
    }

    @Override
    protected void onSuccess(Object input) throws Exception {
        showQueueNumber((Integer) input);
    }

    protected void showQueueNumber(Integer queueNumber)
            throws Exception {
        // Base success handling runs before the view is updated.
        super.onSuccess(queueNumber);
        // A queue number of 0 hides the waiting text. Any other number shows the HTML prefix
        // followed by waiting_message with the number as text, so 3 fills the placeholder with
        // "3".
        if (queueNumber == 0) {
            this.fragment.waitingText.setVisibility(View.GONE);
        } else {
            this.fragment.waitingText.setVisibility(View.VISIBLE);
            this.fragment.waitingText.setText(TextUtils.concat(Html
                    .fromHtml("<font color=\"#4F8AEF\">排队中！</font>"),
                    this.fragment.getResources().getString(
                    R.string.waitting_message,
                    queueNumber+"")));
        }

    }
}
