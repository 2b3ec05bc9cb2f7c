/*
 * Holds one doctor row's child views, found once by DoctorListAdapter.bindViews and kept as the
 * row's tag.
 */
package com.talvetor.internet_hospital.widget;

import android.widget.ImageView;
import android.widget.TextView;

class DoctorViewHolder {
    ImageView photoView;
    ImageView onlineView;
    TextView nameView;
    TextView technicalView;
    TextView goodAtView;
    ImageView canAppointView;
    ImageView nowConsultView;
    ImageView evaluationImageView;
    TextView evaluationTextView;
}
