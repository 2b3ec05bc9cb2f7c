/*
 * Holds the six views of one address row so a recycled row can be refilled without looking its
 * views up again.
 */
package com.talvetor.internet_hospital.address;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView nameView;
	TextView mobileView;
	TextView addressView;
	ImageView chooseIcon;
	ImageView modifyIcon;
	ImageView deleteIcon;
    final ReceiveAddressAdapter adapter;

	ViewHolder(ReceiveAddressAdapter adapter) {
		this.adapter = adapter;
	}
}
