/*
 * Creates the drug order for an unpaid diagnosis through submitMedicineOrder, using the pay type
 * and drugstore details captured when the task was constructed, and receives the drug order
 * number. With a non-empty number, home delivery with qyWay 1 goes straight to payment and reloads
 * the order. Home delivery with qyWay 0, or the other option, opens the evaluation screen with
 * status 1 and then calls navigateAfterPay.
 */
package com.talvetor.internet_hospital.result.order;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class SubmitOrderTask extends DialogAsyncTask {

	final CostSettlementActivity activity;
	private String diagnosisId;
	/**
	 * 1 for home delivery and 2 otherwise, as chosen by CostSettlementActivity.submitPayment.
	 */
	private int payType;
	private String receiveAddress;
	private String drugstoreId;
	private String drugstoreName;
	private String drugstoreAddress;

	protected SubmitOrderTask(CostSettlementActivity activity,
			Activity context, String diagnosisId, int payType,
			String receiveAddress, String drugstoreId, String drugstoreName,
			String drugstoreAddress) {
		super(context);
		this.activity = activity;
		this.diagnosisId = diagnosisId;
		this.payType = payType;
		this.receiveAddress = receiveAddress;
		this.drugstoreId = drugstoreId;
		this.drugstoreName = drugstoreName;
		this.drugstoreAddress = drugstoreAddress;

	}

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return submitOrder();
	}

	public String submitOrder() throws OperationFailedException, JSONException {
		return activity.api.submitMedicineOrder(diagnosisId, payType,
				receiveAddress, drugstoreId, drugstoreName, drugstoreAddress);

	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		onOrderSubmitted((String) result);
	}

	protected void onOrderSubmitted(String drugOrderNo)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onSuccess(drugOrderNo);
		// A null or empty order number stops here, after the base success handling.
		if (!StringUtils.isEmpty(drugOrderNo)) {
			// activity.homeDelivery is read when the task completes, not when it was created, so a
			// toggle made while the request runs changes the outcome.
			if (activity.homeDelivery) {
				ToastUtils.showToast(activity, "下单成功");
			}
			if (activity.homeDelivery) {
				if (1 == activity.order.qyWay) {
					// payByOrderNo sets needRefresh and starts the Alipay flow, while a reload
					// without delay runs alongside it.
					activity.payByOrderNo(drugOrderNo);
					new LoadSettlementTask(activity, activity, false)
							.execute();
				} else if (activity.order.qyWay == 0) {
					activity.startActivity(PatientEvaluationActivity
							.createIntent(activity,
									activity.order.diagnosisId,
									1, 0));
					// navigateAfterPay then starts a second activity chosen by rateStatus and
					// finishes the settlement screen.
					activity.navigateAfterPay();
				}
			} else if (!activity.homeDelivery) {
				activity.startActivity(PatientEvaluationActivity
						.createIntent(activity, activity.order.diagnosisId,
								1, 0));
				activity.navigateAfterPay();
			}
		}

	}

}
