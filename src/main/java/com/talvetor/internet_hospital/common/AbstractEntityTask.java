/*
 * Subclasses only implement onEntityReady. The server call runs in call() through initDialog, and
 * onSuccess casts the result back to PaymentInfo before handleResult passes it on. Failures go to
 * onException, which lets the base class react first and then shows a toast with the message
 * ExceptionMessages builds for the exception.
 */
package com.talvetor.internet_hospital.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.PaymentInfo;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

/**
 * Loads a PaymentInfo from getDiagnosisPayInfo and hands it to onEntityReady, with no key or arguments.
 */
public abstract class AbstractEntityTask extends DialogAsyncTask{

	/**
	 * Set by Guice field injection, not by the constructor, and initDialog relies on it being
	 * filled.
	 */
	@Inject
	private HospitalApi api;

	private Payer resultHandler = null;
	private Activity activity;

	protected AbstractEntityTask(Activity context) {
		super(context);
		this.activity = context;
	}

	public PaymentInfo initDialog() throws OperationFailedException,
			JSONException {
		return api.getDiagnosisPayInfo();
	}

	public abstract void onEntityReady(PaymentInfo payment);

	public void handleResult(PaymentInfo t) throws PackageManager.NameNotFoundException,OperationFailedException {
		// The base class runs its own success handling before the subclass callback.
		super.onSuccess(t);
		// Whatever getDiagnosisPayInfo returned, null included, reaches onEntityReady unchanged.
		onEntityReady(t);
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
	public void onSuccess(Object data) throws PackageManager.NameNotFoundException,OperationFailedException {
		// The cast holds because call() returns the PaymentInfo from initDialog.
		handleResult((PaymentInfo)data);
	}
}
