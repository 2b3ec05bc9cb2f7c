/*
 * An adapter for the city list in which each row is a plain TextView built in code showing the
 * city's area name, blue for selectedPosition and dark grey otherwise. The list reference may be
 * shared with the caller, so addCity writes into that same list. setCities swaps the list and
 * clears the highlight, while setSelectedPosition changes only the highlight.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the city list; the tapped city is shown in blue.
 */
class DetailCityAdapter extends BaseAdapter {
    private final Context context;
    private List<CityEntity> cities;
    /**
     * -1 highlights no row, since no position equals it.
     */
    private int selectedPosition = -1;

    DetailCityAdapter(Context context, List<CityEntity> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is shared with DetailCityListFragment, which has usually put the city in already;
     * it goes in after the first entry only when it is not there yet.
     */
    public void addCity(CityEntity city) {
        if (!cities.contains(city)) {
            // min(1, size) inserts after the first entry, or at 0 when the list is empty; for
            // example, with 3 cities the new one becomes index 1.
            cities.add(Math.min(1, cities.size()), city);
        }
        notifyDataSetChanged();
    }

    public void setCities(List<CityEntity> cities) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.cities = cities == null ? new ArrayList<CityEntity>() : cities;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows this adapter recycles are TextViews it built below, so the cast holds for them.
        TextView name = (TextView) convertView;
        if (name == null) {
            // 12 dp of padding on each side; for example, density 3.0 gives 36 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            name = new TextView(context);
            name.setTextSize(16);
            name.setPadding(pad, pad, pad, pad);
            name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        name.setText(cities.get(position).getAreaName());
        name.setTextColor(position == selectedPosition ? Color.parseColor("#4F8AEF")
            : Color.parseColor("#333333"));
        return name;
    }
}
