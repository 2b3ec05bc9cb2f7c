/*
 * Renders prescription drug rows for the visit result screen. VisivtResultActivity converts the
 * order's drug items into ConsultInfo rows and hands them to this adapter. getView inflates a row
 * only when no recycled view is offered, caches its three text views in a MedicineViewHolder
 * stored as the view's tag, then fills them from the row at that position.
 */
package com.talvetor.internet_hospital.result;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.ConsultInfo;

import java.util.List;

/**
 * 药方列表适配器
 */

class MedicineListAdapter extends BaseListAdapter<ConsultInfo> {

    final VisivtResultActivity activity;

    public MedicineListAdapter(VisivtResultActivity activity, Activity context,
                               List<ConsultInfo> list) {
        super(context, list);
        this.activity = activity;
    }

    /** 当前条目的ViewHolder */
    MedicineViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means nothing to recycle: inflate, find the views once and tag the
        // holder; otherwise reuse the holder from the tag.
        if (convertView == null) {

            holder = new MedicineViewHolder(this);
            convertView = inflater.inflate(
                    R.layout.item_chufang_medicine, null);

            initViews(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (MedicineViewHolder) convertView.getTag();
        }
        bindItem(dataList.get(position), holder);
        return convertView;
    }

    /**
     * 查找药品条目中的控件
     * */
    private void initViews(View view, MedicineViewHolder holder) {

        holder.nameText = (TextView) view.findViewById(R.id.medicine_name);
        holder.countText = (TextView) view.findViewById(R.id.medicine_number);
        holder.usageText = (TextView) view.findViewById(R.id.medicine_user_way);
    }

    /**
     *  绑定药品数据
     */
    private void bindItem(ConsultInfo medicineItem, MedicineViewHolder holder) {

        // Column texts come from buildMedicineItems in VisivtResultActivity; the row's comment
        // field is filled there but never shown here.
        holder.nameText.setText(medicineItem.drugName);
        holder.countText.setText(medicineItem.dosageNumber);
        holder.usageText.setText(medicineItem.usage);
    }

}
