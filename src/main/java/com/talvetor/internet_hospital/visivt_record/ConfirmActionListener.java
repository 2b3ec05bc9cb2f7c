/*
 * Positive-button handler for the adapter's confirmation dialog; action 0 cancels the appointment
 * and any other value cancels the order, both keyed by the stored id.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final VisivtDoctorAdapter adapter;
    final int action;
    final String orderId;

    ConfirmActionListener(VisivtDoctorAdapter adapter, int action, String orderId) {
        this.adapter = adapter;
        this.action = action;
        this.orderId = orderId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            adapter.cancelAppointment(orderId);
        } else {
            adapter.cancelOrder(orderId);
        }
    }
}
