/*
 * Sends the old and new password to the hospital API and, if that call does not throw, shows a
 * success toast and closes the password screen. The base task calls call and then onSuccess with
 * its result. changePassword always returns null, so the String cast in onSuccess hands null to
 * handleSuccess.
 */
package com.talvetor.internet_hospital.my.setting;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class ChangePwdTask extends DialogAsyncTask {
	final ModifyPwdActivity activity;
	private String newPassword;
	private String oldPassword;
	/**
	 * Filled by field injection; the constructor does not set it, so it must be injected before
	 * call runs.
	 */
	@Inject
	private HospitalApi mStub;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return changePassword();
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		handleSuccess((String) result);
	}

	protected ChangePwdTask(ModifyPwdActivity activity, Activity context,
			String oldPassword, String newPwd) {
		super(context);
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPwd;
	}

	protected void handleSuccess(String result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		// The base success handling runs first; finishing the activity comes last, after the toast
		// is posted with the task's context.
		super.onSuccess(result);
		ToastUtils.showToast(context, "修改密码成功");
		activity.finish();
	}

	public String changePassword() throws OperationFailedException,
			JSONException {
		mStub.modifyPassword(oldPassword, newPassword);
		return null;
	}
}
