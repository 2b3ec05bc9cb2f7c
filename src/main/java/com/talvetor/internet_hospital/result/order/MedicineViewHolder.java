/*
 * Holds the four text views of one medicine row. MedicineListAdapter fills them once per inflated
 * row and keeps the holder as the row's tag.
 */
package com.talvetor.internet_hospital.result.order;

import android.widget.TextView;

class MedicineViewHolder {

	final MedicineListAdapter adapter;

	MedicineViewHolder(MedicineListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameText;
	TextView numText;
	TextView priceText;
	TextView referencePriceText;
}
