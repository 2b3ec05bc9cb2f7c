/*
 * Handles a choice in the pickup-type popup. Row 1 opens ChosePharmacyActivity for a result with
 * request code 2. Any other row is stored directly as the activity's pickupType, and the
 * medicine-way text is reset to its default. The popup closes in both cases.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvetor.internet_hospital.util.PopupListWindow;

class OrderTypeClickListener implements AdapterView.OnItemClickListener {
    final FillOrderActivity activity;
    final PopupListWindow dialog;

    OrderTypeClickListener(FillOrderActivity activity, PopupListWindow dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {

        // For row 1, pickupType is left unchanged here.
        if (position == 1) {
            Intent intent = ChosePharmacyActivity.createIntent(this.activity);
            this.activity.startActivityForResult(intent, 2);

        } else {
            this.activity.pickupType = position;
            this.activity.medicineWayText.setText(this.activity.medicineWayDefault);

        }
        this.dialog.dismiss();

    }
}
