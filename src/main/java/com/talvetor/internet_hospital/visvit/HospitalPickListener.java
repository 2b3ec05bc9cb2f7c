/*
 * Handles a tap in the hospital popup: the tapped HospitalBrief becomes
 * AddHospitalActivity.selectedHospital, its name goes into hospNameView and the popup closes.
 * BindCardTask later reads selectedHospital.hospId, so a bind request needs this pick first.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.widget.AdapterView;

import com.talvetor.internet_hospital.entity.HospitalBrief;
import com.talvetor.internet_hospital.util.PopupListWindow;

import java.util.ArrayList;

class HospitalPickListener implements AdapterView.OnItemClickListener {

    final AddHospitalActivity activity;
    final ArrayList hospitals;
    final PopupListWindow popup;

    HospitalPickListener(AddHospitalActivity activity, ArrayList list,
                         PopupListWindow dlgView) {
        this.activity = activity;
        this.hospitals = list;
        this.popup = dlgView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cast fails unless hospitals holds HospitalBrief items.
        activity.selectedHospital = (HospitalBrief) this.hospitals.get(position);
        activity.hospNameView.setText(activity.selectedHospital.hospName);
        this.popup.dismiss();
    }
}
