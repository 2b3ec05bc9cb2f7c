/*
 * Runs the follow request through the dialog task base class. call fetches the result, and
 * onSuccess routes it to onAddFavoriteSuccess, which updates the activity's shared favorite icon
 * and state.
 */
package com.talvetor.internet_hospital.dochome;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

/**
 * Follows the doctor by calling stub.followDoctor (add.json) with docId. On success it shows the followed
 * icon; errors appear as a toast with the mapped message.
 */
class AddFavoriteTask extends DialogAsyncTask {

	final DocHomeAvtivity docHome;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
		// The cast holds because initDialog returns the String from followDoctor.
		onAddFavoriteSuccess((String) result);
	}

	protected AddFavoriteTask(DocHomeAvtivity docHome, Activity context) {
		super(context);
		this.docHome = docHome;
	}

	public String initDialog() throws OperationFailedException, JSONException {
		return docHome.stub.followDoctor(docHome.docId);
	}

	protected void onAddFavoriteSuccess(String result) throws PackageManager.NameNotFoundException, OperationFailedException {
		// The base success handling runs first, before the activity's view and state change.
		super.onSuccess(result);
		docHome.addFavView.setImageDrawable(docHome.getResources().getDrawable(R.drawable.doc_home_addfav_true));
		// State 0 matches what bindDoctor stores for a followed doctor, so the next tap in
		// toggleFavorite starts RemoveFavoriteTask.
		docHome.favoriteState = 0;
	}
	
	@Override
	protected void onException(Exception e) {
		// On failure the icon and favoriteState are left unchanged, so the user can simply tap
		// again.
		super.onException(e);
		ToastUtils.showToast(context,ExceptionMessages.getErrorMessage(e));
	}
	
	
}
