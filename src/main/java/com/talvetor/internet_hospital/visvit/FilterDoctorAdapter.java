/*
 * Shows MedicalRecord entries as popup rows, each one line of diagnosis time, department name and
 * expert name separated by tabs. Every getView call inflates a fresh filter_item row and ignores
 * the recycled view. It colours the row from the record's selected flag, the same flag that
 * DeptFilterClickListener toggles before it asks for a redraw.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.entity.MedicalRecord;

import java.util.List;

class FilterDoctorAdapter extends BaseAdapter
{
    final FillOrderActivity activity;
    /**
     * The list is held by reference, so flag changes made elsewhere on these records show at the
     * next redraw.
     */
    private List<MedicalRecord> doctors;

    public FilterDoctorAdapter(FillOrderActivity activity, List doctors) {
        this.activity = activity;
        this.doctors = doctors;
    }

    @Override
    public int getCount()
    {
        return this.doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return this.doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The passed-in view is never reused. Each row is built anew from the activity's inflater,
        // with no parent.
        View filterItemLayout = this.activity.inflater.inflate(R.layout.filter_item,
                null);

        TextView nameTxt = (TextView) filterItemLayout.findViewById(R.id.name);
        ImageView img = (ImageView) filterItemLayout.findViewById(R.id.right_img);

        MedicalRecord doctor = this.doctors.get(position);

        nameTxt.setText(doctor.diagnosisTime + "\t" + doctor.departmentName
                + "\t" + doctor.expertName);
        // Selected rows get blue text and a visible right_img. Other rows use INVISIBLE rather
        // than GONE, so the image keeps its space and the row layout does not shift.
        if (doctor.selected == true) {

            nameTxt.setTextColor(this.activity.getResources().getColor(
                    R.color.text_color_blue));
            img.setVisibility(View.VISIBLE);
        } else {

            nameTxt.setTextColor(this.activity.getResources().getColor(
                    R.color.common_text_color_3_guahao));
            img.setVisibility(View.INVISIBLE);
        }

        return filterItemLayout;
    }


}
