package com.talvetor.internet_hospital.dochome;

import android.view.View;

/**
 * Switches the selected day and shows that day's shifts.
 */
class DayClickListener implements android.view.View.OnClickListener {

	final DocHomeAvtivity docHome;

	DayClickListener(DocHomeAvtivity docHome) {
		this.docHome = docHome;
	}

	@Override
	public void onClick(View view) {
		// Tapping the day that is already selected does nothing, so its shifts are not rebuilt.
		if (docHome.selectedDayView != view) {
			if (docHome.selectedDayView != null)
				docHome.selectedDayView.setSelected(false);
			view.setSelected(true);
			docHome.selectedDayView = view;
			ScheduleDay day = (ScheduleDay) view.getTag();
			// The other day's shift is not on this day; its first free shift is chosen again.
			docHome.selectedShift = null;
			docHome.refreshShifts(day.items);
		}
	}

}
