/*
 * Plain holder for one record row's text views and medicine layout. It has no constructor logic,
 * and every field starts as null.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.widget.LinearLayout;
import android.widget.TextView;

class RecordViewHolder {
	TextView timeView;
	TextView medicineMoneyView;
	TextView statusView;
	TextView checkButton;
	TextView gotoRoomButton;
	TextView payButton;
	LinearLayout medicineLayout;
	TextView moneyRightView;
	TextView doctorNameView;
	TextView moneyView;
	TextView evaluationButton;
}
