/*
 * Sends the nickname, head image URL, mobile number and check code given at construction to
 * updateUserInfo in the background and passes the server's string reply to onResult. Unlike the
 * dialog-based tasks it extends RoboAsyncTask directly, and onException only defers to the base
 * class, so no toast is shown on failure.
 */
package com.talvetor.internet_hospital.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public abstract class AbstractStringUploadTask extends RoboAsyncTask {

	@Inject private HospitalApi api;

	private Activity activity;
	private String nickname;
	private String headImageUrl;
	private String mobile;
	private String checkCode;

	protected AbstractStringUploadTask(Activity context, String nickname, String headImageUrl, String mobile, String checkCode) {
		super(context);
		this.activity = context;
		this.nickname = nickname;
		this.headImageUrl = headImageUrl;
		this.mobile = mobile;
		this.checkCode = checkCode;
	}

	public String fetch() throws OperationFailedException, JSONException {
		return api.updateUserInfo(nickname, headImageUrl, mobile, checkCode);
	}

	public abstract void onResult(String result);

	public void handleResult(String t) throws Exception {
		// RoboAsyncTask's own onSuccess runs before the subclass sees the reply.
		super.onSuccess(t);
		onResult(t);
	}

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return fetch();
	}


	@Override
	protected void onException(Exception e) {
		super.onException(e);
	}

	@Override
	public void onSuccess(Object data) throws Exception {
		// Casting to String matches the return type of fetch.
		handleResult((String) data);
	}
}
