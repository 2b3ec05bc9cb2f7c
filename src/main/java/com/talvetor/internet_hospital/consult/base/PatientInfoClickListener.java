/*
 * Passes a tap on the health card link to the header, along with the card info this listener was
 * created with.
 */
package com.talvetor.internet_hospital.consult.base;

import android.app.Activity;
import android.view.View;

class PatientInfoClickListener implements View.OnClickListener {
    final ConsultItemHeaderView header;
    final String cardInfo;
    PatientInfoClickListener(ConsultItemHeaderView headerView, String cardInfo){
        header=headerView;
        this.cardInfo=cardInfo;
    }

    @Override
    public void onClick(View view) {
        // The context is cast to Activity; any exception from the cast or the call is caught and
        // ignored.
        try {
            header.openHealthCard((Activity) header.getContext(), this.cardInfo);
        } catch (Exception e) {
            ;
        }
    }
}
