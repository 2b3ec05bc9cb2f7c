/*
 * Holds the name, quantity and price views of one medicine row, filled in once by
 * MedicineListAdapter.bindHolder.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.widget.TextView;

class MedicineItemViewHolder {
    TextView nameView;
    TextView numView;
    TextView moneyView;
    final MedicineListAdapter adapter;

    MedicineItemViewHolder(MedicineListAdapter adapter) {
        this.adapter = adapter;
    }
}
