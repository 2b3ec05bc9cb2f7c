/*
 * Fetches the DiagnosisOrder for the activity's diagnosisId, optionally after waiting, and applies
 * it to CostSettlementActivity. A non-null order is stored first and then drives updateOrder,
 * updateTotals, updateDeliveryView and setPayMode in that order.
 */
package com.talvetor.internet_hospital.result.order;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class LoadSettlementTask extends DialogAsyncTask {

	final CostSettlementActivity activity;
	/**
	 * When true, the request is made only after a 1500 ms sleep. onResume and
	 * SettlementPayCallback pass true, while the other callers pass false.
	 */
	private boolean delay;

	protected LoadSettlementTask(CostSettlementActivity activity,
			Activity context, boolean delay) {
		super(context);
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public Object call() throws OperationFailedException,
			InterruptedException, JSONException {
		return loadSettlement();
	}

	public DiagnosisOrder loadSettlement() throws OperationFailedException,
			InterruptedException, JSONException {
		if (delay) {
			Thread.sleep(1500L);
		}
		return activity.api.getDiagnosisDetail(activity.diagnosisId, 0L);
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		DiagnosisOrder order = (DiagnosisOrder) result;
		onSettlementLoaded(order);
	}

	protected void onSettlementLoaded(DiagnosisOrder order)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onSuccess(order);
		// A null result leaves the previous order and the views as they were.
		if (null != order) {
			// Must be assigned before updateOrder, because updateOrder branches on activity.order.
			// The three later calls read it as well. setPayMode(true) comes last, so each load
			// resets the choice to home delivery.
			activity.order = order;
			activity.updateOrder(order);
			activity.updateTotals();
			activity.updateDeliveryView();
			activity.setPayMode(true);
		}
	}

}
