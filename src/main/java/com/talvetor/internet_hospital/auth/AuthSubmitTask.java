/*
 * Submits the real-name request (name, ID number and photo URLs) through the fragment's injected
 * HospitalApi inside a DialogAsyncTask. call runs the request through initDialog, and onSuccess
 * then shows a confirmation toast and closes the hosting activity. Reaching success requires
 * submitRealName to return without throwing.
 */
package com.talvetor.internet_hospital.auth;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class AuthSubmitTask extends DialogAsyncTask {

    final UserAuthNOFragment fragment;
    private String userName;
    private String identityCard;
    private String photoUrls;


    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        // The cast holds because call returns initDialog's result, which is always true.
        showSubmitResult((Boolean) result);
    }

    protected AuthSubmitTask(UserAuthNOFragment fragment,Activity activity,
                                        String name,String cardNo,String urls) {
        super(activity);
        this.fragment=fragment;
        this.userName = name;
        this.identityCard = cardNo;
        this.photoUrls = urls;
    }

    public Boolean initDialog() throws OperationFailedException, JSONException {
         fragment.mStub.submitRealName(userName, identityCard, photoUrls);
        // True is returned whatever the server replies; a failed submission shows up only as a
        // thrown OperationFailedException or JSONException, so onSuccess is not reached.
        return true;
    }

    protected void showSubmitResult(Boolean result) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        ToastUtils.showToast(context, "实名认证提交成功，正在审核中");
        // Closing the activity removes the form, so the user lands back on whichever screen
        // launched authentication.
        fragment.getActivity().finish();
    }

};
