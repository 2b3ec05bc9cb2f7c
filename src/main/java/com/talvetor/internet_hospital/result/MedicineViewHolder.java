/*
 * Holds one drug row's three text views so recycled rows skip repeated lookups.
 */
package com.talvetor.internet_hospital.result;

import android.widget.TextView;

/** 简单封装了个ViewHolder */
class MedicineViewHolder {
    final MedicineListAdapter adapter;
    MedicineViewHolder(MedicineListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameText;
    TextView countText;
    TextView usageText;
}
