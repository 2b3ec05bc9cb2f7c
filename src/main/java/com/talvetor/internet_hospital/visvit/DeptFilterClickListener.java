/*
 * Toggles whether a medical record picked from a popup list is selected, and keeps the activity's
 * selectedRecordIds in step with it. The row at position 0 is not a record, so row n maps to
 * items[n-1]. After each toggle the popup's adapter is asked to redraw, so the rows show the new
 * flag.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.widget.AdapterView;

import com.talvetor.internet_hospital.entity.MedicalRecord;
import com.talvetor.internet_hospital.util.PopupListWindow;

import java.util.List;

class DeptFilterClickListener implements AdapterView.OnItemClickListener {
    final FillOrderActivity activity;
    final List items;
    final PopupListWindow dialog;

    DeptFilterClickListener(FillOrderActivity activity, List items, PopupListWindow dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {

        // Row 0 does nothing. Row 3, for example, toggles items.get(2).
        if (position != 0) {

            if (((MedicalRecord) this.items.get(position - 1)).selected == true) {
                ((MedicalRecord) this.items.get(position - 1)).selected = false;
                // An id is removed only when it is present, so deselecting a record whose id was
                // never added leaves the list unchanged.
                if (this.activity.selectedRecordIds.size() > 0
                        && this.activity.selectedRecordIds
                                .indexOf(((MedicalRecord) this.items
                                        .get(position - 1)).medicalRecordId) >= 0) {
                    this.activity.selectedRecordIds
                            .remove(((MedicalRecord) this.items
                                    .get(position - 1)).medicalRecordId);
                }
            } else {
                // Selecting appends the id. SubmitOrderTask joins selectedRecordIds in this order.
                this.activity.selectedRecordIds
                        .add(((MedicalRecord) this.items
                                .get(position - 1)).medicalRecordId);
                ((MedicalRecord) this.items
                        .get(position - 1)).selected = true;
            }
            // The redraw runs after either branch, so the rows re-read every record's selected
            // flag.
            this.dialog.getAdapter().notifyDataSetChanged();
        }

    }
}
