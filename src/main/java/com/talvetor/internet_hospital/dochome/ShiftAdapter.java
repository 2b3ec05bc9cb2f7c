/*
 * Renders the activity's shift list as time cells in the schedule panel's grid. While drawing,
 * getView also chooses a default shift in the activity's selectedShift, records the highlighted
 * cell in selectedTimeView and writes the selected shift's price into the panel. Drawing therefore
 * changes shared state.
 */
package com.talvetor.internet_hospital.dochome;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.PriceFormatter;

import java.util.List;

class ShiftAdapter extends BaseAdapter {

	final DocHomeAvtivity docHome;
	private Context context;
	/**
	 * The activity's own list, filled by refreshShifts, so new data shows after
	 * notifyShiftsChanged.
	 */
	private List<TimeSlot> shifts;

	@Override
	public Object getItem(int position) {
		return getShift(position);
	}

	public ShiftAdapter(DocHomeAvtivity docHome, Context context, List shifts) {
		super();
		this.docHome = docHome;
		this.context = context;
		this.shifts = shifts;
	}

	@Override
	public int getCount() {
		return shifts.size();
	}

	public TimeSlot getShift(int position) {
		return shifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layoutView;
		// Reuses a recycled cell when the grid supplies one, otherwise inflates a new one.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			layoutView = (LinearLayout) mInflater.inflate(R.layout.doctor_phone_home_schedule_time, null);
		} else {
			layoutView = (LinearLayout) convertView;
		}

		TextView timeText = (TextView) layoutView.findViewById(R.id.schedule_time_text);
		TextView statusText = (TextView) layoutView.findViewById(R.id.schedule_select_status);
		TimeSlot slot = shifts.get(position);

		// 尚未选中班次时默认选中第一个可预约的班次
		if (
				(docHome.selectedShift == null 
				|| docHome.selectedShift.shiftCaseId == null 
				|| docHome.selectedShift.shiftCaseId.equals("")
				) 
				&& (position == 0 && slot.status == 1)
			) {
			docHome.selectedShift = slot;
		}

		// Padding slots from refreshShifts have null times and are drawn as blank transparent
		// cells.
		if (slot.startTime == null && slot.endTime == null) {
			timeText.setText("");
			timeText.setBackgroundColor(docHome.getResources().getColor(R.color.transparent));
			statusText.setVisibility(View.INVISIBLE);
		} else {
			timeText.setText(slot.startTime + "-" + slot.endTime);
			// Status 2 shows "full" and 3 "already booked", both greyed; any other status is drawn
			// as bookable.
			if (slot.status == 2) {
				statusText.setText("已满");
				statusText.setVisibility(View.VISIBLE);
				timeText.setTextColor(docHome.getResources().getColor(R.color.common_text_color_3_guahao));
				timeText.setBackgroundColor(docHome.getResources().getColor(R.color.transparent));
			} else if (slot.status == 3) {
				statusText.setText("已预约");
				statusText.setVisibility(View.VISIBLE);
				timeText.setTextColor(docHome.getResources().getColor(R.color.common_text_color_3_guahao));
				timeText.setBackgroundColor(docHome.getResources().getColor(R.color.transparent));
			} else {
				// The slot whose shiftCaseId matches the selection is drawn white on the highlight
				// colour. Its price goes to the panel as ￥ followed by the formatted price in a
				// larger font.
				if (docHome.selectedShift != null && docHome.selectedShift.shiftCaseId != null
						&& docHome.selectedShift.shiftCaseId.equals(slot.shiftCaseId)) {
					docHome.selectedTimeView = (View) timeText;
					((TextView) docHome.selectedTimeView).setTextColor(docHome.getResources().getColor(R.color.white));
					String html = "￥<font><big>" + PriceFormatter.format(slot.price) + "</big></font>";
					docHome.scheduleView.setPriceText(Html.fromHtml(html));
					timeText.setBackgroundColor(docHome.getResources().getColor(R.color.schedule_time_bg));
				} else {
					// Unselected bookable slots get the normal text colour and no background.
					timeText.setTextColor(docHome.getResources().getColor(R.color.common_text_color_1_guahao));
					timeText.setBackgroundColor(docHome.getResources().getColor(R.color.transparent));
				}
				statusText.setVisibility(View.INVISIBLE);
			}
		}

		return layoutView;
	}

}
