/*
 * Background task that loads the hot-disease list from the hospital API and reports the list or
 * the failure to a HotDiseaseCallback. call runs the request through RoboAsyncTask. onSuccess
 * casts the result and passes it through deliverResult after the base handler runs, and
 * onException forwards errors. With a null callback, both outcomes reach only the base handlers.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.entity.HotDisease;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class HotDiseaseTask extends RoboAsyncTask {

	@Inject
	private HospitalApi stub;

	private HotDiseaseCallback listener;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return loadHotDiseases();
	}

	@Override
	protected void onSuccess(Object result) throws Exception {
		// The cast holds because call only returns the list from loadHotDiseases.
		deliverResult((List<HotDisease>) result);
	}

	public HotDiseaseTask(Context context, HotDiseaseCallback callback) {
		super(context);
		this.listener = callback;
	}

	public List<HotDisease> loadHotDiseases() throws OperationFailedException,
			JSONException {
		return stub.getHotDiseases();
	}

	protected void deliverResult(List<HotDisease> info)
			throws Exception {
		// The base handler runs before the callback receives the list.
		super.onSuccess(info);
		if (listener != null) {
			listener.onHotDiseasesLoaded(info);
		}
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		if (listener != null) {
			listener.onError(e);
		}
	}
}
