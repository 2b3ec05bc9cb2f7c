/*
 * Caches the three TextViews of one MedicineAdapter row, plus the adapter that created it.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.widget.TextView;

class MedicineViewHolder
{
  TextView medicineName;
  TextView medicineNumber;
  TextView medicineUsageWay;
  final MedicineAdapter adapter;
  
  MedicineViewHolder(MedicineAdapter medicineviewholder)
  {
    adapter = medicineviewholder;
  }
}
