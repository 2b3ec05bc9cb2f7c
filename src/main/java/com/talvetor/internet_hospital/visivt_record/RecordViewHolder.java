package com.talvetor.internet_hospital.visivt_record;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the child views of one record row so they are looked up only once per row view.
 */
class RecordViewHolder {
	TextView titleText;
	TextView statusText;
	TextView nameText;
	TextView doctorText;
	TextView timeText;
	TextView priceText;
	LinearLayout logisticsLayout;
	TextView contactText;
	TextView addressText;
	TextView amountText;
	TextView actionText;
}
