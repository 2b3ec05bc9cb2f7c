/*
 * Holds a province row's name text and select icon; it is stored as the row's tag so that
 * GeneralCityAdapter can refill a reused row.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag of the province list.
 */
class CityViewHolder {
    TextView nameView;
    ImageView selectIcon;

    CityViewHolder(TextView nameView, ImageView selectIcon) {
        this.nameView = nameView;
        this.selectIcon = selectIcon;
    }

    public ImageView getSelectIcon() {
        return selectIcon;
    }
}
