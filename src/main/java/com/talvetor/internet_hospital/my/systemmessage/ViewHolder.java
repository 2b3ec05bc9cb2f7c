/*
 * Caches the four child views of one message row, so getView skips findViewById when a row is
 * recycled.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final SystemMessageAdapter adapter;

    ViewHolder(SystemMessageAdapter adapter) {

        this.adapter = adapter;

    }

    TextView timeView;
    TextView titleView;
    TextView contentView;
    ImageView image;
}
