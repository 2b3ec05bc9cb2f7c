/*
 * Row adapter for the pharmacy list of ChosePharmacyActivity. It keeps no data of its own: count,
 * items and rows read activity.shops and activity.selectedIndex each time. A new list stored by
 * ShopListTask, or a new selection, therefore shows once the list rebuilds its rows.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.entity.ShopNetwork;

class ShopListAdapter extends BaseAdapter {


    final ChosePharmacyActivity activity;

    ShopListAdapter(ChosePharmacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Throws if activity.shops is still null when the list first asks for its count.
        return this.activity.shops.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row carries colors
        // or visibility over from an earlier position.
        convertView = this.activity.inflater.inflate(R.layout.shop_network_item, null);
        TextView shopName = (TextView) convertView.findViewById(R.id.shopName);
        TextView shopAddress = (TextView) convertView.findViewById(R.id.shopAddress);
        ImageView img = (ImageView) convertView.findViewById(R.id.right_img);
        ShopNetwork network = this.activity.shops.get(position);
        // Numbering is 1-based: position 0 shows as "1." followed by the name.
        shopName.setText((position + 1) + "." + network.name);
        shopAddress.setText(network.address);
        // Only the row at selectedIndex is blue and shows the check image. Other rows use
        // INVISIBLE, so they keep the image's space and stay aligned.
        if (position == this.activity.selectedIndex) {
            shopName.setTextColor(this.activity.getResources().getColor(R.color.blue2));
            shopAddress.setTextColor(this.activity.getResources().getColor(R.color.blue2));
            img.setVisibility(View.VISIBLE);
        } else {
            shopName.setTextColor(this.activity.getResources().getColor(R.color.common_text_color_1_guahao));
            shopAddress.setTextColor(this.activity.getResources().getColor(R.color.common_text_color_1_guahao));
            img.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
