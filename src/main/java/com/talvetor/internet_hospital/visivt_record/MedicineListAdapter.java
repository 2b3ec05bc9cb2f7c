/*
 * Adapter for the medicine rows of a visit record. getView either inflates a row and caches its
 * three views in a MedicineItemViewHolder stored as the view's tag, or takes the holder from a
 * recycled view's tag. It then writes the item's name, quantity text and price, formatted through
 * sumMoney and the visvt_record_money string.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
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
     * Reassigned on every getView call, so it always refers to the holder of the row bound most
     * recently.
     */
    MedicineItemViewHolder holder = null;

    public MedicineListAdapter(Activity activity, List<ConsultInfo> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new MedicineItemViewHolder(this);
            convertView = this.inflater.inflate(R.layout.item_visivt_detail_medicine, null);

            bindHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (MedicineItemViewHolder) convertView.getTag();
        }
        ConsultInfo medicine = this.items.get(position);

        bindMedicine(medicine, holder);

        return convertView;
    }

    private void bindHolder(View convertView, MedicineItemViewHolder holder) {
        holder.nameView = (TextView) convertView.findViewById(R.id.medicine_name);
        holder.numView = (TextView) convertView.findViewById(R.id.medicine_num);
        holder.moneyView = (TextView) convertView.findViewById(R.id.medicine_money);
    }

    private void bindMedicine(ConsultInfo medicine, MedicineItemViewHolder holder) {
        holder.nameView.setText(medicine.name);
        holder.numView.setText(medicine.quantityText);
        // Only the drug price is passed in, so the amount shown is that one price, formatted.
        holder.moneyView.setText(context.getResources().getString(R.string.visvt_record_money,
                sumMoney(null, medicine.price, null)));
    }

    /**
     * Adds the non-empty parts as whole numbers, e.g. "100", "1250" and "30" sum to 1380 before
     * formatting. A part that is not a valid int makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String sumMoney(String registry, String drug, String check) {
        int sum = 0;
        if (!StringUtils.isEmpty(registry)) {
            sum += Integer.parseInt(registry);
        }
        if (!StringUtils.isEmpty(drug)) {
            sum += Integer.parseInt(drug);
        }
        if (!StringUtils.isEmpty(check)) {
            sum += Integer.parseInt(check);
        }
        return PriceFormatter.formatPrice(sum);
    }

}
