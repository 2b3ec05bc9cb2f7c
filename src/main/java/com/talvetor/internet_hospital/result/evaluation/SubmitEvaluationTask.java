/*
 * Sends the patient's evaluation for the activity's diagnosis and then leaves the evaluation
 * screen. call() reads the trimmed advice, the diagnosis id and the score from
 * PatientEvaluationActivity and passes them to rateDiagnosis. On success it runs the base success
 * handling, shows a toast, finishes the activity and opens the visit record list.
 */
package com.talvetor.internet_hospital.result.evaluation;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

import org.json.JSONException;

class SubmitEvaluationTask extends DialogAsyncTask {

	final PatientEvaluationActivity activity;

	
	protected SubmitEvaluationTask(PatientEvaluationActivity activity, Activity dialogContext) {
		super(dialogContext, false, true);
		this.activity = activity;
	}

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return submitEvaluation();
	}

	public String submitEvaluation() throws OperationFailedException,
			JSONException {
		// Trimmed advice, so text made only of whitespace is sent as an empty string.
		String advice = activity.adviceText.getText().toString().trim();
		return activity.api.rateDiagnosis(activity.diagnosisId, advice,
				activity.score);
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		// The cast holds because call() returns the String from rateDiagnosis.
		onEvaluationSubmitted((String) result);
	}

	protected void onEvaluationSubmitted(String result)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		// Base success handling runs before the activity is finished and the next screen is
		// started.
		super.onSuccess(result);
		ToastUtils.showToast(activity, "评价成功");
		activity.finish();
		activity.startActivity(VisivtRecordListActivity.createIntent(activity));
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		System.out.print("dddddd");
	}

}
