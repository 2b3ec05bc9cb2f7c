/*
 * Row adapter for the hospital popup of AddHospitalActivity, with one offline_hosp_list_item row
 * per HospitalBrief showing its hospName.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.entity.HospitalBrief;

import java.util.ArrayList;

class HospitalListAdapter extends BaseAdapter {

    final AddHospitalActivity activity;
    private ArrayList<HospitalBrief> hospitals;

    /**
     * Keeps the given list reference. Elements must be HospitalBrief, or getView throws when it
     * reads hospName.
     */
    public HospitalListAdapter(AddHospitalActivity activity, ArrayList hospitals) {
        this.activity = activity;
        this.hospitals = hospitals;
    }

    @Override
    public int getCount() {
        return this.hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return this.hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row with activity.inflater on every call, ignoring convertView; the
        // inflater must be set before the list is shown.
        convertView = this.activity.inflater.inflate(R.layout.offline_hosp_list_item, null);
        ((TextView) convertView.findViewById(R.id.hosp_name)).setText(this.hospitals.get(position).hospName);
        return convertView;
    }
}
