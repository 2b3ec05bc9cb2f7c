/*
 * Adapter for the patient's list of diagnosis records. getView binds each DiagnosisSummary into a
 * cached row: avatar, online icon, time, doctor name, fee, a status label and colour, and up to
 * four buttons whose visibility and text follow diagnosisStatus and, for finished visits,
 * drugPayStatus. Each bind attaches new click listeners that capture the row's position and item.
 * These call back into executeOrderAction, confirmCancel and payOrder, which start server tasks,
 * dialogs or payment. Results come back as toasts and as reloads through the Refreshable2 given to
 * setRefresher, which must be set before any task finishes.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.result.payment.PaymentFactory;
import com.talvetor.internet_hospital.result.payment.channel.alipay.AlipayPaymentSource;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.TextCodec;
import com.image.loader.ImageManager;
import com.image.loader.ImageTransformer;

import java.util.List;

public class VisivtDoctorAdapter extends BaseListAdapter<DiagnosisSummary> {

    /**
     * Image loader obtained once from ImageManager.getInstance and used for every avatar.
     */
    private ImageManager imageManager;

    /**
     * Used only by payOrder to build the AlipayPaymentSource; the other methods use the base class
     * context.
     */
    private Activity activity;

    /**
     * Package-visible so the tasks and listeners here can call doRefresh; it stays null until
     * setRefresher runs.
     */
    Refreshable2 refresher;

    /**
     * Created once by PaymentFactory in the constructor and reused by every payOrder call.
     */
    private Payer requestHelper = null;


    public void setRefresher(Refreshable2 refresher) {
        this.refresher = refresher;
    }

    public VisivtDoctorAdapter(Activity activity, List<DiagnosisSummary> items) {
        super(activity, items);
        this.activity = activity;
        this.imageManager = ImageManager.getInstance(activity);
        requestHelper = PaymentFactory.createPayer(activity, 2);
    }


    /**
     * Reuses the holder in a recycled row's tag, or inflates a new row and caches its views there.
     * It then sets the evaluation button, binds the item and replaces all four click listeners, so
     * they refer to this position and item rather than to those bound before the view was
     * recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorItemViewHolder holder;
        if (convertView == null) {
            holder = new DoctorItemViewHolder();
            convertView = inflater.inflate(R.layout.item_my_visivt_doctor, null);
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (DoctorItemViewHolder) convertView.getTag();
        }

        DiagnosisSummary doctor = items.get(position);

        // bindItem never touches the evaluation button, so its visibility comes only from this
        // call.
        updateEvaluationButton(doctor, holder);

        bindItem(doctor, holder);

        holder.gotoRoomButton.setOnClickListener(new GotoRoomClickListener(this, position, doctor));
        holder.payButton.setOnClickListener(new PayClickListener(this, position, doctor));
        holder.checkButton.setOnClickListener(new ViewMedicineClickListener(this, position, doctor));
        holder.evaluationButton.setOnClickListener(new EvaluationClickListener2(this, position, doctor));

        return convertView;
    }

    /**
     * Starts payment of the order number with an AlipayPaymentSource for the stored activity and
     * the shared Payer; the outcome goes to a new PaymentCallback. OrderActionTask calls this when
     * the fee check returns 4.
     */
    void payOrder(String orderNo) {
        new AlipayPaymentSource(this.activity).pay(requestHelper, orderNo, 2, new PaymentCallback(this));
    }

    /**
     * Runs once per inflated row; each id must exist in item_my_visivt_doctor, because
     * findViewById returns null otherwise and binding would then fail.
     */
    private void bindViews(View convertView, DoctorItemViewHolder holder) {
        holder.timeView = (TextView) convertView.findViewById(R.id.visivt_time);
        holder.statusView = (TextView) convertView.findViewById(R.id.visivt_statu);
        holder.photoView = (ImageView) convertView.findViewById(R.id.visivt_doctor_list_photo);
        holder.onlineView = (ImageView) convertView.findViewById(R.id.isOnline_img);
        holder.doctorNameView = (TextView) convertView.findViewById(R.id.visivt_doctor_name);
        holder.moneyView = (TextView) convertView.findViewById(R.id.visivt_money);

        holder.medicineMoneyView = (TextView) convertView.findViewById(R.id.medicne_money);
        holder.moneyRightView = (TextView) convertView.findViewById(R.id.visivt_money_right_text);
        holder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.medicne_money_layout);

        holder.gotoRoomButton = (TextView) convertView.findViewById(R.id.goto_visivt_room);
        holder.payButton = (TextView) convertView.findViewById(R.id.goto_pay_btn);
        holder.checkButton = (TextView) convertView.findViewById(R.id.visivt_btn_check_good_where);
        holder.evaluationButton = (TextView) convertView.findViewById(R.id.evaluation_btn);
    }

    /**
     * rateStatus 1 shows the button and 0 or 2 hide it; any other value leaves the visibility a
     * recycled row already had.
     */
    private void updateEvaluationButton(DiagnosisSummary diagnosis, DoctorItemViewHolder holder) {
        if (1 == diagnosis.rateStatus) {
            holder.evaluationButton.setVisibility(View.VISIBLE);
        } else if (2 == diagnosis.rateStatus || 0 == diagnosis.rateStatus) {
            holder.evaluationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Every handled status branch sets the label and button visibility it needs. For a status not
     * handled here, a recycled row keeps the label and buttons of the item bound to it before; the
     * photo, online icon, time, name, fee, right-hand note and colour are always rewritten.
     */
    private void bindItem(DiagnosisSummary diagnosis, DoctorItemViewHolder holder) {

        ImageTransformer transformer = HeadPicTransformerProvider.getHeadPicTransformer(context);

        this.imageManager.display(TextCodec.identityWithKey(diagnosis.doctorPhoto, "big_"), holder.photoView,
                transformer);

        if (diagnosis.doctorOnline == 0) {
            holder.onlineView.setImageResource(R.drawable.icon_doctor_online);
        } else {
            holder.onlineView.setImageResource(R.drawable.icon_doctor_not_online);
        }

        // Drops the first five characters of diagnosisDay, so a ten-character day keeps its last
        // five; a day of five or fewer characters shows only the shift.
        if (diagnosis.diagnosisDay.length() > 5) {
            String date = diagnosis.diagnosisDay.substring(5, diagnosis.diagnosisDay.length());
            holder.timeView.setText(date + "  " + diagnosis.diagnosisShift);
        } else {
            holder.timeView.setText(diagnosis.diagnosisShift);
        }

        // Names longer than four characters are cut to three plus "...", e.g. five characters
        // become three and an ellipsis; names of four or fewer are shown whole.
        if (diagnosis.doctorName.length() > 4) {
            holder.doctorNameView.setText(diagnosis.doctorName.substring(0, 3) + "...");
        } else {
            holder.doctorNameView.setText(diagnosis.doctorName);
        }

        // diagnosisFee must be an integer string, or Integer.parseInt throws
        // NumberFormatException; the fee is shown for every status.
        holder.moneyView.setText(context.getResources().getString(R.string.visvt_record_money,
                PriceFormatter.formatPrice(Integer.parseInt(diagnosis.diagnosisFee))));
        // Cleared first because only some branches write this note and the row may be recycled.
        holder.moneyRightView.setText("");
        // 待就诊/已退诊/已经取消/支付超时/已过期
        if (diagnosis.diagnosisStatus == 0) {
            holder.statusView.setText("待就诊");
            holder.medicineLayout.setVisibility(View.GONE);
            holder.gotoRoomButton.setText("进入诊室");
            setButtonVisibility(holder, true, false, false);
            // diagnosisCancel 0 offers cancelling the appointment on the check button; any other
            // value hides that button.
            if (diagnosis.diagnosisCancel == 0) {
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.checkButton.setText("取消预约");
            } else {
                holder.checkButton.setVisibility(View.GONE);
            }
        } else if (1 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("预约已取消");
            setButtonVisibility(holder, false, false, false);
            holder.moneyRightView.setText("诊费7日内退回");
            holder.medicineLayout.setVisibility(View.GONE);
        } else if (13 == diagnosis.diagnosisStatus) {
            // Status 13 gets the same label as status 1 but no refund note.
            holder.statusView.setText("预约已取消");
            setButtonVisibility(holder, false, false, false);
            holder.medicineLayout.setVisibility(View.GONE);
        } else if (3 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("退诊");
            holder.medicineLayout.setVisibility(View.GONE);
            holder.moneyRightView.setText("诊费7日内退回");
            setButtonVisibility(holder, false, false, false);
        }
        // 诊费未支付
        else if (4 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("诊费未支付");
            holder.medicineLayout.setVisibility(View.GONE);
            holder.payButton.setText("去支付");
            holder.checkButton.setText("取消预约");
            // Status 4 shows pay and cancel together; both their listeners send status 4 through
            // OrderActionTask first.
            setButtonVisibility(holder, false, true, true);
        }
        // 已过期
        else if (7 == diagnosis.diagnosisStatus || 12 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("已过期");
            holder.moneyRightView.setText("诊费7日内退回");
            setButtonVisibility(holder, false, false, false);
            holder.medicineLayout.setVisibility(View.GONE);
        }
        // 就诊中
        else if (9 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("就诊中");
            holder.gotoRoomButton.setText("进入诊室");
            setButtonVisibility(holder, true, false, false);
            holder.medicineLayout.setVisibility(View.GONE);
        } else if (11 == diagnosis.diagnosisStatus) {
            holder.statusView.setText("支付超时");
            setButtonVisibility(holder, false, false, false);
            holder.medicineLayout.setVisibility(View.GONE);
        }
        // 已就诊
        else if (2 == diagnosis.diagnosisStatus) {
            bindMedicineState(diagnosis, holder);
        }
        updateStatusColor(diagnosis, holder);

    }

    /**
     * Sets the label, buttons and medicine fee of a finished visit from drugPayStatus values 0 to
     * 7; any other value leaves the recycled row's label and buttons. Only states 1 and 2 show the
     * medicine fee row, and both parse medicineFee with Integer.parseInt. States 3 and 5 produce
     * the same label.
     */
    private void bindMedicineState(DiagnosisSummary diagnosis, DoctorItemViewHolder holder) {
        // 待下单
        if (diagnosis.drugPayStatus == 0) {
            holder.statusView.setText("已就诊/药品未下单");
            setButtonVisibility(holder, false, true, false);
            holder.payButton.setText("去下单");
            holder.medicineLayout.setVisibility(View.GONE);
        }
        // 药费未支付
        else if (1 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/药费未支付");
            // With rateStatus 1 only pay is shown, otherwise cancel-order joins it;
            // updateEvaluationButton shows the evaluation button for that same rateStatus.
            holder.payButton.setText("去支付");
            if (1 == diagnosis.rateStatus) {// 待评价
                setButtonVisibility(holder, false, true, false);
            } else {
                holder.checkButton.setText("取消订单");
                setButtonVisibility(holder, false, true, true);
            }
            holder.medicineLayout.setVisibility(View.VISIBLE);
            holder.medicineMoneyView.setText(context.getResources().getString(R.string.visvt_record_money,
                    PriceFormatter.formatPrice(Integer.parseInt(diagnosis.medicineFee))));
        }
        // 已经支付
        else if (2 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/药费已支付");
            holder.checkButton.setText("查看物流");
            setButtonVisibility(holder, false, false, true);
            holder.medicineLayout.setVisibility(View.VISIBLE);
            holder.medicineMoneyView.setText(context.getResources().getString(R.string.visvt_record_money,
                    PriceFormatter.formatPrice(Integer.parseInt(diagnosis.medicineFee))));
        }
        // 不购药
        else if (3 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/不购药");
            holder.medicineLayout.setVisibility(View.GONE);
            setButtonVisibility(holder, false, false, false);
        }
        // 线下自提
        else if (4 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/药品门店自提");
            holder.moneyRightView.setText("72小时内去门店");
            holder.medicineLayout.setVisibility(View.GONE);
            setButtonVisibility(holder, false, false, false);
        }
        // 不购药
        else if (5 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/不购药");
            holder.medicineLayout.setVisibility(View.GONE);
            setButtonVisibility(holder, false, false, false);
        }
        // 不开药
        else if (6 == diagnosis.drugPayStatus) {
            holder.statusView.setText("已就诊/不开药");
            holder.medicineLayout.setVisibility(View.GONE);
            setButtonVisibility(holder, false, false, false);
        }
        // 已经过期
        else if (7 == diagnosis.drugPayStatus) {
            holder.statusView.setText("药品订单已过期");
            holder.medicineLayout.setVisibility(View.GONE);
            setButtonVisibility(holder, false, false, false);
        }
    }

    /**
     * Uses common_blue_guahao for statuses 0, 9 and 4 and for status 2 with drugPayStatus 1; every
     * other combination, including status 2 with drug state 0, gets common_text_color_3_guahao.
     */
    private void updateStatusColor(DiagnosisSummary diagnosis, DoctorItemViewHolder holder) {
        if (diagnosis.diagnosisStatus == 0 || 9 == diagnosis.diagnosisStatus || 4 == diagnosis.diagnosisStatus) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.common_blue_guahao));
        } else if (2 == diagnosis.diagnosisStatus) {
            if (1 == diagnosis.drugPayStatus) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.common_blue_guahao));
            } else
                holder.statusView.setTextColor(context.getResources().getColor(R.color.common_text_color_3_guahao));
        } else {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.common_text_color_3_guahao));
        }
    }

    /**
     * Sets all three action buttons in one call, so none keeps the visibility of a recycled row;
     * the evaluation button is handled separately.
     */
    private void setButtonVisibility(DoctorItemViewHolder holder, boolean showRoomButton, boolean showPayButton, boolean showCheckButton) {
        if (showRoomButton) {
            holder.gotoRoomButton.setVisibility(View.VISIBLE);
        } else {
            holder.gotoRoomButton.setVisibility(View.GONE);
        }

        if (showPayButton) {
            holder.payButton.setVisibility(View.VISIBLE);
        } else {
            holder.payButton.setVisibility(View.GONE);
        }

        if (showCheckButton) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
        }

    }

    /**
     * isDiagnosis 0 asks about the appointment and any other value about the order. Only the
     * positive button acts, through ConfirmActionListener with the same flag and id; the negative
     * button just dismisses.
     */
    void confirmCancel(String orderId, int isDiagnosis) {
        String msg = "";
        if (0 == isDiagnosis) {
            msg = "您确定取消预约?";
        } else {
            msg = "您确定取消订单?";
        }

        new AlertDialog.Builder(context).setTitle(msg).setPositiveButton("确定", new ConfirmActionListener(this, isDiagnosis, orderId))
                .setNegativeButton("取消", new DismissDialogListener2(this)).create().show();
    }

    /**
     * 取消预约
     */
    void cancelAppointment(String orderId) {
        // On success CancelAppointmentTask2 shows a toast and reloads the list through refresher.
        new CancelAppointmentTask2(this, context, orderId).execute();
    }

    /**
     * 取消订单
     */
    final void cancelOrder(String orderId) {
        new CancelOrderTask2(this, context, orderId).execute();
    }

    /**
     * 0、支付诊费 1、取消预约 2、进入诊室
     */
    void executeOrderAction(DiagnosisSummary diagnosis, int state) {
        // The whole summary is passed because the follow-up in OrderActionTask needs its order
        // number, diagnosis id and consultId, and the server result decides whether that follow-up
        // or a refresh happens.
        new OrderActionTask(this, context, diagnosis.diagnosisId, state, diagnosis).execute();
    }
}
