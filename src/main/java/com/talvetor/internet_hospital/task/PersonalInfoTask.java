package com.talvetor.internet_hospital.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

/**
 * Submits registration details, then reads personal info back so the caller gets the data as it
 * stands after the submit.
 */
public class PersonalInfoTask extends DialogAsyncTask {

    @Inject
    private HospitalApi stub;

    private PersonalInfoCallback callback;

    private String name;

    private String idCard;

    private String phone;

    private String birthday;

    private String address;

    private String occupation;

    private String maritalStatus;

    private String nation;

    public PersonalInfoTask(Context context,
                            String name, String idCard, String phone, String birthday,
                            String address, String occupation, String maritalStatus, String nation,
                            PersonalInfoCallback callback) {
        super(context);
        this.name = name;
        this.idCard = idCard;
        this.phone = phone;
        this.birthday = birthday;
        this.address = address;
        this.occupation = occupation;
        this.maritalStatus = maritalStatus;
        this.nation = nation;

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
        // The submit must come before the read so the returned info reflects it. If the submit
        // throws, the read never runs and onException gets that exception.
        stub.updatePersonalInfo(name, idCard, phone, birthday, address,
                occupation, maritalStatus, nation);
        return stub.getPersonalInfo(true);
    }

    protected void deliverResult(PersonalInfo personalInfo)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        // Base success handling runs before the callback. A null callback just skips delivery.
        super.onSuccess(personalInfo);
        if (callback != null) {
            callback.onResult(personalInfo);
        }
    }

    @Override
    protected void onException(Exception e) {
        // Base error handling runs first. The callback then gets the same exception.
        super.onException(e);

        if (callback != null) {
            callback.onError(e);
        }
    }
}
