/*
 * Receives the outcome of a payment started by CostSettlementActivity.payByOrderNo. On success it
 * starts a delayed reload at once and keeps needRefresh true, so onResume reloads again. On
 * failure it clears needRefresh, so resuming the screen triggers no reload.
 */
package com.talvetor.internet_hospital.result.order;

import com.talvetor.internet_hospital.result.payment.PaymentListener;
import com.talvetor.internet_hospital.result.payment.PaymentSource;

class SettlementPayCallback implements
		PaymentListener<String, String> {

	final CostSettlementActivity activity;
	
	SettlementPayCallback(CostSettlementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(PaymentSource<String, String> source,
			String result) {
		new LoadSettlementTask(activity, activity, true).execute();
		activity.needRefresh = true;
	}

	@Override
	public void onFailure(PaymentSource<String, String> source, String error) {
		activity.needRefresh = false;
	}

}
