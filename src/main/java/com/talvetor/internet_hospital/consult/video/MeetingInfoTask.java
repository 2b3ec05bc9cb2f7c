/*
 * Fetches meeting details for a consultation through the injected HospitalApi inside a
 * DialogAsyncTask and forwards the outcome to an optional MeetingInfoCallback. call performs the
 * fetch via initDialog. onSuccess casts the result and passes it to onMeetingInfoLoaded, and
 * onException forwards errors. In both paths the base-class handler runs before the callback, so a
 * null callback still gets the base behaviour.
 */
package com.talvetor.internet_hospital.consult.video;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

public class MeetingInfoTask extends DialogAsyncTask {
    @Inject
    private HospitalApi mStub;
    private long consultId;
    private String meetingId;
    private MeetingInfoCallback callback;
    private boolean isActive;

    public MeetingInfoTask(Context context, long consultId, String meetingId,boolean isActive, MeetingInfoCallback callback, boolean dismissDialogOnCancel) {
        // The one dismissDialogOnCancel flag fills both of the base constructor's boolean
        // arguments.
        super(context, dismissDialogOnCancel, dismissDialogOnCancel);
        this.consultId = consultId;
        this.meetingId = meetingId;
        this.callback = callback;
        this.isActive = isActive;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object object) throws PackageManager.NameNotFoundException, OperationFailedException {
        onMeetingInfoLoaded((MeetingInfoEntity) object);
    }


    /**
     * Despite its name, this only performs the API request, passing isActive along with both ids.
     */
    public MeetingInfoEntity initDialog() throws OperationFailedException, JSONException {
        return mStub.getMeetingInfo(consultId, meetingId, isActive);
    }

    protected void onMeetingInfoLoaded(MeetingInfoEntity result) throws
            PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        if (callback != null) {
            callback.onSuccess2(result);
        }
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
