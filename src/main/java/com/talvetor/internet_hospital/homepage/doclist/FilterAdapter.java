/*
 * Adapter for the filter popup rows. Each row shows one option string and a check image that is
 * visible only on the row whose position equals the activity's stored index for the filter shown.
 * filterType is the id of the layout that opened the popup, and it picks which index is compared.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

import java.util.ArrayList;

class FilterAdapter extends BaseAdapter {

    final AllDocListActivity activity;

    private ArrayList<String> items;

    private int filterType;

    public FilterAdapter(AllDocListActivity activity, ArrayList<String> items, int filterType) {
        super();
        this.activity = activity;
        this.items = items;
        this.filterType = filterType;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from filter_item; convertView is ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.filter_item, null);
        TextView nameTextView = (TextView) view.findViewById(R.id.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.right_img);
        nameTextView.setText(items.get(position));
        // The disease layout id compares against diseaseFilterIndex, and any other type compares
        // against titleFilterIndex. INVISIBLE rather than GONE keeps the image's space so the row
        // text lines up.
        if (filterType == R.id.disease_screening_layout) {
            if (position == activity.diseaseFilterIndex) {// 设置疾病条目的选中图标
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (position == activity.titleFilterIndex) {// 设置医生职称条目的选中图标
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
