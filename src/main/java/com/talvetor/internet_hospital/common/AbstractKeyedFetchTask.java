/*
 * Runs a one-shot cancel request with the caller's key and reports that it finished, not any data.
 * initDialog returns an empty string so that onSuccess has a String to cast. Errors go to the base
 * class first and are then shown as a toast with the ExceptionMessages text.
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
 * Same flow as AbstractKeyedRequestTask, but it calls cancelDiagnosis with the key. Subclasses learn
 * only that it finished, through onDataReady.
 */
public abstract class AbstractKeyedFetchTask extends DialogAsyncTask {

	@Inject private HospitalApi api;

	private String key;
	private ProgressDialog progressDialog;
	private Button button;
	private Activity activity;

	protected AbstractKeyedFetchTask(Activity context, String key) {
		super(context);
		this.key = key;
		this.activity = context;
	}

	public String initDialog() throws OperationFailedException, JSONException {
		// If StringUtils.isEmpty accepts the key, the server call is skipped, yet the task still
		// succeeds and onDataReady runs.
		if (!StringUtils.isEmpty(key)) {
			api.cancelDiagnosis(key);
		}
		return "";
	}

	public abstract void onDataReady();
	
	public void handleResult(String t) throws PackageManager.NameNotFoundException, OperationFailedException {
		// Base success handling runs first, and the empty string result is then dropped.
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
		// The dialog is cancelled only while it is still showing, and the button is re-enabled
		// only inside that branch.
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
