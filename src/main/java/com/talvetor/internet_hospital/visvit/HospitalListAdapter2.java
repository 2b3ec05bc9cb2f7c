/*
 * Turns the hospital list loaded by LoadHospitalsTask2 into rows of the activity's hospital list,
 * showing only each hospital's name. Row ids are simply positions. Each getView inflates a new
 * offline_hosp_list_item instead of reusing the recycled view.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.entity.HospitalRecords;

import java.util.ArrayList;

class HospitalListAdapter2 extends BaseAdapter
{
    final FillOrderActivity activity;
    private ArrayList<HospitalRecords> hospitals;

    public HospitalListAdapter2(FillOrderActivity activity, ArrayList<HospitalRecords> hospitals)
    {
        this.activity = activity;
        this.hospitals = hospitals;
    }

    @Override
    public int getCount()
    {
        // The list must be non-null. LoadHospitalsTask2 installs this adapter only when it has at
        // least one hospital.
        return this.hospitals.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.hospitals.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        View hospitalLayout = this.activity.inflater.inflate(R.layout.offline_hosp_list_item, null);

        TextView hospitalName = (TextView)hospitalLayout.findViewById(R.id.hosp_name);

        hospitalName.setText(this.hospitals.get(position).hospitalName);

        return hospitalLayout;
    }
}
