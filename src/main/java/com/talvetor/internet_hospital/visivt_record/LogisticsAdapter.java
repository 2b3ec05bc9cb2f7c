/*
 * List adapter that shows each express tracking entry's text and receipt time. The first entry is
 * drawn in green and its line image is hidden.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.ExpressItem;

import java.util.List;

/**
 * 查看物流Adapter
 */
public class LogisticsAdapter extends BaseListAdapter<ExpressItem> {

	public LogisticsAdapter(Activity context, List<ExpressItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView. Because of this,
		// the green text and hidden line set for row 0 never carry over into another row.
		convertView = inflater.inflate(R.layout.item_logistics_list, null);
		ImageView lineImage = (ImageView) convertView
				.findViewById(R.id.horizontal_item_line);
		TextView address = (TextView) convertView
				.findViewById(R.id.medicine_address_text);
		TextView time = (TextView) convertView
				.findViewById(R.id.logistics_time);

		ExpressItem expressItem = items.get(position);
		address.setText(expressItem.context);
		time.setText(expressItem.receiptTime);
		// Only position 0 gets this styling, which is the first entry of the list passed to the
		// constructor.
		if (position == 0) {
			lineImage.setVisibility(View.GONE);
			address.setTextColor(context.getResources().getColor(R.color.green));
			time.setTextColor(context.getResources().getColor(R.color.green));
		}
		return convertView;
	}

}
