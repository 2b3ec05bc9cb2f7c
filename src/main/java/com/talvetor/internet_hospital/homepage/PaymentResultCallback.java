/*
 * Entity task that, when a PaymentInfo is ready, asks the fragment to show its payment dialog for
 * that bill.
 */
package com.talvetor.internet_hospital.homepage;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractEntityTask;
import com.talvetor.internet_hospital.entity.PaymentInfo;

class PaymentResultCallback extends AbstractEntityTask {

    final HomePageFragment fragment;

    PaymentResultCallback(HomePageFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onEntityReady(PaymentInfo bill) {
        // Only a bill whose pay field equals 1 shows the dialog; any other value does nothing.
        if (1 == bill.pay) {
            fragment.ShoDialog(bill);
        }
    }
}
