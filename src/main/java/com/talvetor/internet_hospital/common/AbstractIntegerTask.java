/*
 * Asks the server for the diagnosis status of the key given at construction and hands it to
 * onIntResult as an int. call() runs initDialog, onSuccess casts the result to Integer, and
 * handleResult unboxes it after the base class's own success handling. Any failure is shown as a
 * toast built by ExceptionMessages.
 */
package com.talvetor.internet_hospital.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

public abstract class AbstractIntegerTask extends DialogAsyncTask {

	@Inject private HospitalApi api;

	private String key;
	private Activity activity;

	protected AbstractIntegerTask(Activity context, String key) {
		super(context, false, true);
		this.activity = context;
		this.key = key;
	}

	public Integer initDialog() throws OperationFailedException, JSONException {
		return api.getDiagnosisStatus(key, 0L);
	}

	public abstract void onIntResult(int count);
	
	public void handleResult(Integer t) throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onSuccess(t);
		// Unboxing here means a null status from getDiagnosisStatus throws NullPointerException
		// before onIntResult runs.
		onIntResult(t);
	}


	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}


	@Override
	protected void onException(Exception e) {
		super.onException(e);
		ToastUtils.showToast(activity, ExceptionMessages.getErrorMessage(e));
	}

	@Override
	public void onSuccess(Object data) throws PackageManager.NameNotFoundException, OperationFailedException {
		handleResult((Integer)data);
	}
}
