/*
 * An adapter for the province list whose rows are horizontal LinearLayouts built in code, each
 * with a weighted name TextView and a select icon kept in a CityViewHolder tag for reuse.
 * selectedPosition, set by the caller, decides which row is white with the icon. getSelectedName
 * reads the same position to name that province. setCities replaces the list but keeps the
 * selection index as it is.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the province list. The selected row is white and shows the select icon; the others are
 * grey without it.
 */
class GeneralCityAdapter extends BaseAdapter {
    private final Context context;
    private List<CityEntity> cities;
    /**
     * -1 means nothing is selected; the value is not adjusted when the list changes, which is why
     * getSelectedName checks its range.
     */
    private int selectedPosition = -1;

    GeneralCityAdapter(Context context, ArrayList<CityEntity> cities) {
        this.context = context;
        this.cities = cities;
    }

    public List<CityEntity> getCities() {
        return cities;
    }

    public void setCities(List<CityEntity> cities) {
        // A null list is replaced with an empty one, so getCount and getView see no null.
        this.cities = cities == null ? new ArrayList<CityEntity>() : cities;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected province's name, or "" when none is selected.
     */
    public String getSelectedName() {
        // This also covers an index left over from a longer list; for example, position 5 with 3
        // provinces returns the empty string.
        if (selectedPosition < 0 || selectedPosition >= cities.size()) {
            return "";
        }
        return cities.get(selectedPosition).getAreaName();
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
        CityViewHolder holder;
        if (convertView == null) {
            // 12 dp of padding on each side; for example, density 2.0 gives 24 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.parseColor("#333333"));
            // Width 0 with weight 1 lets the name fill whatever space the icon leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new CityViewHolder(name, icon);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row was built by this method, so its tag is a CityViewHolder.
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position).getAreaName());
        // Both branches set the background and the icon, because a recycled row may still carry
        // the other state.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.selectIcon.setImageResource(R.drawable.dept_item_select_icon1);
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
