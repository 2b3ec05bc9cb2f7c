/*
 * Runs a cancel-order request for the key given at construction on the background path and reports
 * completion without data. initDialog yields an empty string just so onSuccess and handleResult
 * have a String to cast and pass to the base class. onException cancels a showing progress dialog
 * and then shows the error text from ExceptionMessages.
 */
package com.talvetor.internet_hospital.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

/**
 * Sends the key to cancelOrder. On success the subclass is told only through onDataReady,
 * because the server reply is not passed on.
 */
public abstract class AbstractKeyedRequestTask extends DialogAsyncTask {

	@Inject private HospitalApi api;

	private String key;
	private ProgressDialog progressDialog;
	private Button button;
	private Activity activity;

	protected AbstractKeyedRequestTask(Activity context, String key) {
		super(context);
		this.key = key;
		this.activity = context;
	}

	public String initDialog() throws OperationFailedException, JSONException {
		// If StringUtils.isEmpty accepts the key, cancelOrder is never called, but the task still
		// reports success through onDataReady.
		if (!StringUtils.isEmpty(key)) {
			api.cancelOrder(key);
		}
		return "";
	}

	public abstract void onDataReady();
	
	public void handleResult(String t) throws PackageManager.NameNotFoundException, OperationFailedException {
		// Base success handling comes before the subclass callback, and the empty string goes no
		// further.
		super.onSuccess(t);
		onDataReady();
	}

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}


	@Override
	protected void onException(Exception e) {
		super.onException(e);
		// Re-enabling the button depends on the dialog having been showing, because it is nested
		// in this check.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();// 不要忘记cancel这个progressDialog
			if (button != null) {
				// 取消已经被阻止的提交任务框
				button.setEnabled(true);
			}
		}
		ToastUtils.showToast(activity, ExceptionMessages.getErrorMessage(e));
	}

	@Override
	public void onSuccess(Object data) throws PackageManager.NameNotFoundException, OperationFailedException {
		handleResult((String) data);
	}
}
