/*
 * Fetches the express details for the owning activity's diagnosis id inside a dialog task and
 * binds them to that activity's views. call() reads through the owner's mStub, and onSuccess
 * passes the result to bindMedicine, which writes directly into the owner's fields. The owner's
 * views must therefore exist before the task delivers its result.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.ExpressInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class CheckMedicineTask extends DialogAsyncTask {

	final CheckMedicineIsWhereActivity owner;

	protected CheckMedicineTask(CheckMedicineIsWhereActivity owner,
			Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return initDialog();
	}

	public ExpressInfo initDialog() throws OperationFailedException,
			JSONException {
		return owner.mStub.getExpressInfo(owner.diagnosisId);
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		bindMedicine((ExpressInfo) result);
	}

	protected void bindMedicine(ExpressInfo expressInfo)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		// The base success handling runs first. A null result then skips all binding and leaves
		// the views unchanged.
		super.onSuccess(expressInfo);
		if (expressInfo != null) {
			// The goods layout and tracking list appear only when there is at least one item. The
			// status, company and number texts are set whenever the result is not null.
			if (expressInfo.items != null && expressInfo.items.size() > 0) {
				owner.goodDetailLayout.setVisibility(View.VISIBLE);
				LogisticsAdapter logisticsAdapter = new LogisticsAdapter(owner,
						expressInfo.items);
				owner.logisticsList.setAdapter(logisticsAdapter);
			}
			owner.logisticsStateText.setText(expressInfo.expressStatusText);
			owner.comeFromText.setText(expressInfo.expressName);
			owner.courierNumberText.setText(expressInfo.expressNo);
		}
	}

}
