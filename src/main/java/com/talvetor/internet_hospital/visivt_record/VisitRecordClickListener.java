/*
 * Handles clicks on a record row's gotoRoomButton: while the captured position is still inside the
 * adapter's items, it runs executeOrderAction with action type 2 on the captured summary, and
 * otherwise the click does nothing.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;

class VisitRecordClickListener
  implements View.OnClickListener
{
  final int position;
  final DiagnosisSummary summary;
  final VisitRecordAdapter adapter;

  VisitRecordClickListener(VisitRecordAdapter visitrecordadapter, int i, DiagnosisSummary diagnosissummary)
  {
    adapter = visitrecordadapter;
    position = i;
    summary = diagnosissummary;
  }
	
  @Override
  public void onClick(View v) {
    if ((position >= 0) && (position < this.adapter.items.size()))
      this.adapter.executeOrderAction(this.summary, 2);
  }
}
