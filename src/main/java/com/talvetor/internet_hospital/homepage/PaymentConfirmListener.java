/*
 * Confirm button handler for a payment dialog. It builds a settlement screen intent from the held
 * bill's diagnosis and consult ids, starts that screen from the fragment, and then cancels the
 * dialog.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.internet_hospital.entity.PaymentInfo;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;

class PaymentConfirmListener implements DialogInterface.OnClickListener {

    final HomePageFragment fragment;

    final PaymentInfo bill;

    PaymentConfirmListener(HomePageFragment fragment, PaymentInfo bill) {
        this.fragment = fragment;
        this.bill = bill;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = CostSettlementActivity.createIntent(
                fragment.getActivity(), bill.diagnosisId,
                bill.consultId, 1);
        //跳转到结算页面
        fragment.startActivity(intent);
        // The dialog is cancelled only after the settlement activity has been started.
        dialog.cancel();
    }
}
