/*
 * Caches the views of one diagnosis row, so VisivtDoctorAdapter looks them up once per inflated
 * row and reuses them when that row view is recycled.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DoctorItemViewHolder {
    TextView timeView;
    TextView statusView;
    ImageView photoView;
    ImageView onlineView;
    TextView doctorNameView;
    TextView moneyView;
    TextView moneyRightView;
    TextView medicineMoneyView;
    TextView gotoRoomButton;// 进入诊室
    TextView payButton;// 订单支付
    TextView checkButton;
    TextView evaluationButton;// 评价
    LinearLayout medicineLayout;
}
