/*
 * Renders each DiagnosisSummary in a visit-record list and wires its four buttons to follow-up
 * actions. getView reuses a RecordViewHolder per row, then bindEvaluation, bindItem (which hands
 * diagnosisStatus 2 to bindPaidState) and bindStatusColor set texts, visibility and colour from
 * the status codes. Fresh click listeners carrying the row position and summary are attached on
 * every bind. The package-private methods start the follow-up work: payOrder passes the shared
 * Payer to an Alipay payment source, showCancelDialog asks for confirmation, and the cancel and
 * order-action methods each start a task bound to this adapter.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.payment.PaymentFactory;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.result.payment.channel.alipay.AlipayPaymentSource;
import com.talvetor.internet_hospital.util.PriceFormatter;

import java.util.List;

public class VisitRecordAdapter extends BaseListAdapter<DiagnosisSummary>
{
  /**
   * Set through setListener and null until then; no method in this class reads it.
   */
  Refreshable listener;
  private Payer resultHelper = null;
  private Activity activity;
	
  public VisitRecordAdapter(Activity context, List<DiagnosisSummary> items)
  {
    super(context, items);
    activity = context;
    // Created once with type 2 and reused by every payOrder call.
    resultHelper = PaymentFactory.createPayer(context, 2);
  }

  public void setListener(Refreshable listener)
  {
    this.listener = listener;
  }

  /**
   * Every row is rebound in full on each call because a recycled convertView still holds the
   * previous item's texts, visibility and listeners; anything a bind method leaves untouched for
   * some status keeps the old row's value.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {    
    RecordViewHolder holder;
    
    if (convertView == null) {
      holder = new RecordViewHolder();
      convertView = inflater.inflate(R.layout.item_jiuzhen_record, null);
      bindViews(convertView, holder);
      convertView.setTag(holder);
    } else {
      holder = (RecordViewHolder)convertView.getTag();
    }
    final DiagnosisSummary item = items.get(position);
    bindEvaluation(item, holder);
    bindItem(item, holder);
    // New listeners are created on each bind so they capture the current position and summary;
    // keeping the old ones would act on the item the recycled view showed before.
    holder.gotoRoomButton.setOnClickListener(new VisitRecordClickListener(this, position, item));
    holder.payButton.setOnClickListener(new CostSettlementClickListener(this, position, item));
    holder.checkButton.setOnClickListener(new MedicineActionClickListener(this, position, item));
    holder.evaluationButton.setOnClickListener(new EvaluationClickListener(this, position, item));
    return convertView;
  }

  /**
   * A new AlipayPaymentSource is made for each payment, while the Payer built in the constructor
   * is reused; the outcome goes to a PaymentResultCallback that holds this adapter.
   */
  void payOrder(String diagnosisId)
  {
    new AlipayPaymentSource(this.activity).pay(this.resultHelper, diagnosisId, 2, new PaymentResultCallback(this));
  }

  /**
   * Fills the holder once per inflated view so later binds skip findViewById.
   */
  private void bindViews(View view, RecordViewHolder recordViewHolder) {
    recordViewHolder.timeView = ((TextView)view.findViewById(R.id.visivt_time));
    recordViewHolder.statusView = ((TextView)view.findViewById(R.id.visivt_statu));
    recordViewHolder.doctorNameView = ((TextView)view.findViewById(R.id.visivt_doctor_name));
    recordViewHolder.moneyView = ((TextView)view.findViewById(R.id.visivt_money));
    recordViewHolder.medicineMoneyView = ((TextView)view.findViewById(R.id.medicne_money));
    recordViewHolder.moneyRightView = ((TextView)view.findViewById(R.id.visivt_money_right_text));
    recordViewHolder.medicineLayout = ((LinearLayout)view.findViewById(R.id.medicne_money_layout));
    recordViewHolder.gotoRoomButton = ((TextView)view.findViewById(R.id.goto_visivt_room));
    recordViewHolder.payButton = ((TextView)view.findViewById(R.id.goto_pay_btn));
    recordViewHolder.checkButton = ((TextView)view.findViewById(R.id.visivt_btn_check_good_where));
    recordViewHolder.evaluationButton = ((TextView)view.findViewById(R.id.evaluation_btn));
  }
	
  /**
   * rateStatus values other than 0, 1 and 2 change nothing, so a recycled row keeps the evaluation
   * button visibility its previous item set.
   */
  private void bindEvaluation(DiagnosisSummary item, RecordViewHolder recordViewHolder) {
	// rateStatus 1 shows the evaluation button, 0 or 2 hides it.
	if (1 == item.rateStatus) {
      recordViewHolder.evaluationButton.setVisibility(View.VISIBLE);
    } else if ((2 == item.rateStatus) || (item.rateStatus == 0)) {
      recordViewHolder.evaluationButton.setVisibility(View.GONE);
    }
  }
	
  /**
   * Time, doctor name, fee and colour are set for every item, but status text, buttons and the
   * medicine layout only change in the branch matching diagnosisStatus; an unlisted status such as
   * 5 leaves them as the recycled view had them.
   */
  private void bindItem(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder)
  {
	recordViewHolder.timeView.setText(diagnosisSummary.diagnosisDay + "  " + diagnosisSummary.diagnosisShift);
    recordViewHolder.doctorNameView.setText(diagnosisSummary.doctorName);
    // diagnosisFee is a string parsed as an int before formatting, so a null or non-numeric fee
    // throws NumberFormatException while the row is bound.
    recordViewHolder.moneyView.setText(context.getResources().getString(R.string.visvt_record_money,
    		PriceFormatter.format(Integer.parseInt(diagnosisSummary.diagnosisFee))));

    // Cleared first because only statuses 1, 3, 7 and 12 and drugPayStatus 4 set this text;
    // without the reset a note from one item would stay on a recycled row.
    recordViewHolder.moneyRightView.setText("");
    if (diagnosisSummary.diagnosisStatus == 0) {
      recordViewHolder.statusView.setText("待就诊");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      recordViewHolder.gotoRoomButton.setText("进入诊室");
      setButtonsVisible(recordViewHolder, true, false, false);
      // Must follow setButtonsVisible, which hid checkButton: diagnosisCancel 0 shows it again as
      // the cancel-appointment button, any other value keeps it hidden.
      if (diagnosisSummary.diagnosisCancel == 0) {
        recordViewHolder.checkButton.setVisibility(View.VISIBLE);
        recordViewHolder.checkButton.setText("取消预约");
      } else {
        recordViewHolder.checkButton.setVisibility(View.GONE);
      }
    } else if ( 1 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("预约已取消");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.moneyRightView.setText("诊费将在7个日内退回");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (13 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("预约已取消");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (3 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("退诊");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      recordViewHolder.moneyRightView.setText("诊费将在7个日内退回");
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (4 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("诊费未支付");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      recordViewHolder.payButton.setText("去支付");
      // For status 4 the room button is GONE and the pay and check buttons are VISIBLE, and
      // bindStatusColor later turns the status text green.
      setButtonsVisible(recordViewHolder, false, true, true);
      recordViewHolder.checkButton.setText("取消预约");
    } else if ((7 == diagnosisSummary.diagnosisStatus) || (12 == diagnosisSummary.diagnosisStatus)) {
      recordViewHolder.statusView.setText("已过期");
      recordViewHolder.moneyRightView.setText("诊费将在7个日内退回");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (9 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("就诊中");
      recordViewHolder.gotoRoomButton.setText("进入诊室");
      setButtonsVisible(recordViewHolder, true, false, false);
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (11 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.statusView.setText("支付超时");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (2 == diagnosisSummary.diagnosisStatus) {
      // Status 2 is the only case whose display also depends on drugPayStatus, rateStatus and the
      // medicine fee.
      bindPaidState(diagnosisSummary, recordViewHolder);
    }
    // Runs after every branch, including unmatched statuses, so the text colour always matches the
    // current item.
    bindStatusColor(diagnosisSummary, recordViewHolder);
  }

  /**
   * Only drugPayStatus 1 and 2 show the medicine layout; 3 through 7 hide all three buttons, and 0
   * shows just the pay button as an order button. A value outside 0 to 7 leaves status text,
   * buttons and layout from the recycled view.
   */
  private void bindPaidState(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder) {
    if (diagnosisSummary.drugPayStatus == 0) {
      recordViewHolder.statusView.setText("已就诊/药品未下单");
      setButtonsVisible(recordViewHolder, false, true, false);
      recordViewHolder.payButton.setText("去下单");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
    } else if (1 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/药费未支付");
      recordViewHolder.payButton.setText("去支付");
      // With rateStatus 1 only the pay button shows; with any other rateStatus, for example 0,
      // both the pay button and the check button (labelled as cancel-order) are VISIBLE.
      if (1 == diagnosisSummary.rateStatus) {
        setButtonsVisible(recordViewHolder, false, true, false);
      } else {
        recordViewHolder.checkButton.setText("取消订单");
        setButtonsVisible(recordViewHolder, false, true, true);
      }
      recordViewHolder.medicineLayout.setVisibility(View.VISIBLE);
      // medicineFee goes through Integer.parseInt here and for drugPayStatus 2, so it must be
      // numeric in both states.
      recordViewHolder.medicineMoneyView.setText(context.getResources().getString(R.string.visvt_record_money,
      		PriceFormatter.format(Integer.parseInt(diagnosisSummary.medicineFee))));
    } else if (2 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/药费已支付");
      recordViewHolder.checkButton.setText("查看物流");
      setButtonsVisible(recordViewHolder, false, false, true);
      recordViewHolder.medicineLayout.setVisibility(View.VISIBLE);
      recordViewHolder.medicineMoneyView.setText(context.getResources().getString(R.string.visvt_record_money,
      		PriceFormatter.format(Integer.parseInt(diagnosisSummary.medicineFee))));
    } else if (3 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/不购药");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (4 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/药品门店自提");
      recordViewHolder.moneyRightView.setText("72小时内去门店");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (5 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/不购药");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (6 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("已就诊/不开药");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (7 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.statusView.setText("药品订单已过期");
      recordViewHolder.medicineLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    }
  }

  /**
   * Green is used for diagnosisStatus 0, 4 and 9 and for status 2 with drugPayStatus 1; every
   * other combination, for example status 2 with drugPayStatus 2, gets common_text_color_3_guahao.
   */
  private void bindStatusColor(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder) {
    if ((diagnosisSummary.diagnosisStatus == 0) || (4 == diagnosisSummary.diagnosisStatus) || (9 == diagnosisSummary.diagnosisStatus))
    {
      recordViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.common_text_green));
    }
    else if ((2 == diagnosisSummary.diagnosisStatus) && (1 == diagnosisSummary.drugPayStatus)) {
      recordViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.common_text_green));
    } else
      recordViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.common_text_color_3_guahao));
  }

  /**
   * The flags control gotoRoomButton, payButton and checkButton in that order; true is VISIBLE,
   * false is GONE. evaluationButton is left to bindEvaluation.
   */
  private void setButtonsVisible(RecordViewHolder recordViewHolder, boolean showRoomButton, boolean showPayButton, boolean showCheckButton)
  {
    if (showRoomButton) {
      recordViewHolder.gotoRoomButton.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.gotoRoomButton.setVisibility(View.GONE);
    if (showPayButton) {
      recordViewHolder.payButton.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.payButton.setVisibility(View.GONE);
    if (showCheckButton) {
      recordViewHolder.checkButton.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.checkButton.setVisibility(View.GONE);
  }

  /**
   * type 0 picks the appointment prompt and any other type the order prompt; the positive button
   * hands the same type and diagnosisId to ConfirmDialogListener, and the negative button uses
   * DismissDialogListener.
   */
  void showCancelDialog(String diagnosisId, int type)
  {
    String msg = "";
    if (type == 0) {
      msg = "您确定取消预约?";
    }
    else {
      msg = "您确定取消订单?";
    }
    new AlertDialog.Builder(context).setTitle(msg).setPositiveButton("确定", new ConfirmDialogListener(this, type, diagnosisId)).setNegativeButton("取消", new DismissDialogListener(this)).create().show();
  }

  /**
   * Starts a task holding this adapter, the context and the id; nothing in this method reads the
   * task's result.
   */
  void cancelAppointment(String diagnosisId)
  {
    new CancelAppointmentTask(this, context, diagnosisId).execute();
  }

  final void cancelMedicineOrder(String diagnosisId)
  {
    new CancelOrderTask(this, context, diagnosisId).execute();
  }

  /**
   * VisitRecordClickListener, attached to gotoRoomButton, calls this with actionType 2.
   */
  void executeOrderAction(DiagnosisSummary diagnosisSummary, int actionType)
  {
    // The task receives both the diagnosisId and the whole summary along with the action type.
    new OrderActionCallback(this, context, diagnosisSummary.diagnosisId, actionType, diagnosisSummary).execute();
  }
}
