/*
 * A DialogAsyncTask that sends the user's edited profile fields through HospitalApi, then fetches
 * the profile again. call runs initDialog, and onSuccess casts the resulting PersonalInfo and
 * passes it to deliverResult. deliverResult informs the base class and then the callback;
 * onException passes errors along in the same order.
 */
package com.talvetor.internet_hospital.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

public class PersonalInfoTask extends DialogAsyncTask {

    /**
     * Filled by Guice field injection, not by the constructor, so it stays null unless an injector
     * processes this instance.
     */
    @Inject
    private HospitalApi stub;

    /**
     * Optional; when null, results and errors reach only the base class handlers.
     */
    private PersonalInfoCallback callback;

    private String nickname;

    private String headImageUrl;

    private String mobile;

    private String checkCode;

    private String cityCode;

    private String provinceCode;

    private String userName;

    private String identityCard;

    /**
     * Only stores the values; no request is made until call runs.
     */
    public PersonalInfoTask(Context context,
                            String nickname, String headImageUrl, String mobile, String checkCode,
                            String cityCode, String provinceCode, String userName, String identityCard,
                            PersonalInfoCallback callback) {
        super(context);
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
        this.userName = userName;
        this.identityCard = identityCard;

        this.callback = callback;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        deliverResult((PersonalInfo) result);
    }

    public PersonalInfo initDialog() throws OperationFailedException,
            JSONException {
        // The update must succeed before the fetch runs. If it throws, getPersonalInfo is skipped
        // and the exception leaves call.
        stub.updatePersonalInfo(nickname, headImageUrl, mobile, checkCode, cityCode,
                provinceCode, userName, identityCard);
        return stub.getPersonalInfo(true);
    }

    protected void deliverResult(PersonalInfo personalInfo)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        // The base class handles success before the callback sees the info.
        super.onSuccess(personalInfo);
        if (callback != null) {
            callback.onResult(personalInfo);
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
