/*
 * List adapter for the drug rows on the settlement screen. Each row shows a name, a count, a price
 * and a struck-through reference price. getView reuses recycled rows through a MedicineViewHolder
 * stored as the view tag, so findViewById runs only for newly inflated rows. inflater, dataList
 * and context are inherited from BaseListAdapter.
 */
package com.talvetor.internet_hospital.result.order;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.ConsultInfo;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.StringUtils;

import java.util.List;

public class MedicineListAdapter extends BaseListAdapter<ConsultInfo> {

	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row bound most
	 * recently.
	 */
	MedicineViewHolder viewHolder = null;

	public MedicineListAdapter(Activity context, List<ConsultInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in. The tag keeps the
		// looked-up views for later reuse.
		if (convertView == null) {
			viewHolder = new MedicineViewHolder(this);
			convertView = inflater
					.inflate(R.layout.item_order_medicine, null);
			bindHolderViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MedicineViewHolder) convertView.getTag();
		}
		bindMedicine(dataList.get(position), viewHolder);
		return convertView;
	}

	private void bindHolderViews(View convertView, MedicineViewHolder holder) {
		holder.nameText = (TextView) convertView
				.findViewById(R.id.medicine_name);
		holder.numText = (TextView) convertView.findViewById(R.id.medicine_num);
		holder.priceText = (TextView) convertView
				.findViewById(R.id.medicine_price);
		holder.referencePriceText = (TextView) convertView
				.findViewById(R.id.medicine_reference_price);
	}

	private void bindMedicine(ConsultInfo medicineEntity, MedicineViewHolder holder) {
		holder.nameText.setText(medicineEntity.name);
		holder.numText.setText(medicineEntity.count);
		holder.priceText.setText(context.getResources().getString(
				R.string.visvt_record_money,
				formatMoney(medicineEntity.price, null)));
		holder.referencePriceText.setText(context.getResources().getString(
				R.string.pay_result_reference_price,
				formatMoney(medicineEntity.referencePrice, null)));
		// setFlags replaces all of the paint's flags with the strike-through flag alone, rather
		// than adding it to the existing flags.
		holder.referencePriceText.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Here only the first argument is ever passed, so a price string of "1200" is formatted as
	 * 1200. An empty price counts as 0.
	 */
	private String formatMoney(String medicineFee, String deliveryFee) {
		int money = 0;
		if (!StringUtils.isEmpty(medicineFee)) {
			money += Integer.parseInt(medicineFee);
		}
		if (!StringUtils.isEmpty(deliveryFee)) {
			money += Integer.parseInt(deliveryFee);
		}
		return PriceFormatter.format(money);
	}
}
