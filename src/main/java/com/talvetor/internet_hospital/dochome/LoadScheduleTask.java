/*
 * Fetches the doctor's schedule days and either reports that none exist or passes them to
 * renderDays, which builds the day row and opens the schedule panel.
 */
package com.talvetor.internet_hospital.dochome;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;

class LoadScheduleTask extends DialogAsyncTask {

	final DocHomeAvtivity docHome;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
		// Unchecked cast: getDoctorSchedule must yield ScheduleDay entries.
		onSchedulesLoaded((ArrayList<ScheduleDay>) result);
	}

	protected LoadScheduleTask(DocHomeAvtivity docHome, Activity context) {
		super(context);
		this.docHome = docHome;
	}

	public ArrayList<ScheduleDay> initDialog() throws OperationFailedException, JSONException {
		// The two further arguments are sent as empty strings.
		return docHome.stub.getDoctorSchedule(docHome.docId, "", "");
	}

	protected void onSchedulesLoaded(ArrayList<ScheduleDay> result) throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onSuccess(result);
		// With no days, renderDays is not called, so the panel stays hidden, the earlier selection
		// is untouched and only a toast appears.
		if(result.size() == 0){
			ToastUtils.showToast(context,"暂无排班，不可预约");
		}else{
			docHome.renderDays(result,context);
		}
	}
	
}
