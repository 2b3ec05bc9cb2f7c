/*
 * Handles taps on shift cells. The tapped cell always becomes the selected view, but only a
 * bookable slot with a non-empty shiftCaseId becomes selectedShift and triggers a redraw that
 * recolours the grid through ShiftAdapter.
 */
package com.talvetor.internet_hospital.dochome;

import android.view.View;
import android.widget.AdapterView;

class ShiftItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DocHomeAvtivity docHome;

	ShiftItemClickListener(DocHomeAvtivity docHome) {
		this.docHome = docHome;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShiftAdapter adapter = (ShiftAdapter) parent.getAdapter();
		if (docHome.selectedTimeView != null)
			docHome.selectedTimeView.setSelected(false);
		view.setSelected(true);
		docHome.selectedTimeView = view;
		TimeSlot shift = adapter.getShift(position);
		// Full, booked or padding slots leave selectedShift unchanged and cause no redraw.
		if (shift.status == 1 && shift.shiftCaseId != null && !shift.shiftCaseId.equals("")) {
			docHome.selectedShift = shift;
			docHome.scheduleView.notifyShiftsChanged();
		}
	}

}
