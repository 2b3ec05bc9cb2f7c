/*
 * Handles the enter-room button by running the adapter's order action 2, which checks the
 * diagnosis on the server before opening the consultation screen.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;

class GotoRoomClickListener implements View.OnClickListener {
    final VisivtDoctorAdapter adapter;
    final int position;
    final DiagnosisSummary order;

    GotoRoomClickListener(VisivtDoctorAdapter adapter, int position, DiagnosisSummary order) {
        this.adapter = adapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Stale clicks whose position falls outside the current list are dropped.
        if (position < 0 || position >= this.adapter.items.size()) {
            return;
        }

        this.adapter.executeOrderAction(order, 2);
    }
}
