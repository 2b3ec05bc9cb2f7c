/*
 * Fetches the doctor detail for the activity's docId and hands it to the activity. call returns
 * getDoctorDetail's result, and onSuccess casts it and passes it to onDoctorLoaded.
 */
package com.talvetor.internet_hospital.dochome;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DoctorDetail;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

/**
 * Loads the doctor for docId through stub.getDoctorDetail and binds it to the screen.
 */
class LoadDoctorTask extends DialogAsyncTask {

	final DocHomeAvtivity docHome;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
		onDoctorLoaded((DoctorDetail) result);
	}

	protected LoadDoctorTask(DocHomeAvtivity docHome, Activity context) {
		super(context);
		this.docHome = docHome;
	}

	public DoctorDetail initDialog() throws OperationFailedException, JSONException {
		return docHome.stub.getDoctorDetail(docHome.docId);
	}

	protected void onDoctorLoaded(DoctorDetail result) throws PackageManager.NameNotFoundException, OperationFailedException {
		// The base success step runs before the doctor is stored.
		super.onSuccess(result);
		// The doctor is stored before binding, so the booking and book-button checks, which test
		// for null, proceed from now on.
		docHome.doctor = result;
		docHome.bindDoctor(docHome.doctor);
	}
}
