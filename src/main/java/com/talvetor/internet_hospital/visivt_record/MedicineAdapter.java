/*
 * Shows a list of ConsultInfo items as rows built from item_chufang_medicine. getView inflates a
 * row only when no recycled view is passed in. It caches the row's three TextViews in a
 * MedicineViewHolder kept as the view tag. bindData then writes the item's name, quantityText and
 * usage into those views.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.ConsultInfo;

import java.util.List;

class MedicineAdapter extends BaseListAdapter<ConsultInfo>
{
  /**
   * Shared by all calls and overwritten by each getView, so it only ever points at the holder of
   * the row bound most recently.
   */
  MedicineViewHolder holder = null;
  final VisivtRecordCheckDetailActivity activity;
  
  public MedicineAdapter(VisivtRecordCheckDetailActivity activity, Activity context, List<ConsultInfo> list) { super(context, list);
    this.activity = activity;
  }
	
  @Override
  public View getView(int position, View view, ViewGroup group)
  {
    if (view == null) {
      holder = new MedicineViewHolder(this);
      view = inflater.inflate(R.layout.item_chufang_medicine, null);
      bindViews(view, holder);
      view.setTag(holder);
    } else {
      holder = (MedicineViewHolder)view.getTag();
    }
    ConsultInfo item = items.get(position);
    bindData(item, holder);
    return view;
  }


  /**
   * Runs only for a newly inflated row, so each row pays for findViewById once and later binds
   * reuse the cached views.
   */
  private void bindViews(View view, MedicineViewHolder holder)
  {
    holder.medicineName = ((TextView)view.findViewById(R.id.medicine_name));
    holder.medicineNumber = ((TextView)view.findViewById(R.id.medicine_number));
    holder.medicineUsageWay = ((TextView)view.findViewById(R.id.medicine_user_way));
  }

  private void bindData(ConsultInfo item, MedicineViewHolder holder)
  {
    holder.medicineName.setText(item.name);
    holder.medicineNumber.setText(item.quantityText);
    holder.medicineUsageWay.setText(item.usage);
  }
}
