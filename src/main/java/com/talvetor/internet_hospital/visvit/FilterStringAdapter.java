/*
 * Lists plain strings as popup rows and marks the one whose index equals the activity's
 * pickupType. Each row is freshly inflated from filter_item. The marked row shows right_img with
 * blue text, and every other row hides it. Because the mark comes from pickupType alone, a change
 * to pickupType shows only after the list is redrawn.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

import java.util.ArrayList;

class FilterStringAdapter extends BaseAdapter {
    final FillOrderActivity activity;
    private ArrayList<String> cities;

    public FilterStringAdapter(FillOrderActivity activity, ArrayList cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list directly.
        return (cities == null) ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View filterItemLayout = this.activity.inflater.inflate(R.layout.filter_item,
                null);

        TextView nameTxt = (TextView) filterItemLayout.findViewById(R.id.name);
        ImageView img = (ImageView) filterItemLayout.findViewById(R.id.right_img);

        nameTxt.setText(this.cities.get(position));
        // For example, pickupType 2 marks the third string, and a pickupType outside the list
        // marks none.
        if (position == this.activity.pickupType) {
            img.setVisibility(View.VISIBLE);

            nameTxt.setTextColor(this.activity.getResources().getColor(
                    R.color.common_blue_guahao));
        } else {
            img.setVisibility(View.INVISIBLE);

            nameTxt.setTextColor(this.activity.getResources().getColor(
                    R.color.common_text_color_3_guahao));
        }

        return filterItemLayout;
    }

}
