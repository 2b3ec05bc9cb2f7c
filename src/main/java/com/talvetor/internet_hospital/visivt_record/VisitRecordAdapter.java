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

/**
 * Rows show a status text and up to four buttons whose labels and visibility depend on
 * diagnosisStatus and, for status 2, on drugPayStatus.
 */
public class VisitRecordAdapter extends BaseListAdapter<DiagnosisSummary>
{
  Refreshable listener;
  private Payer resultHelper = null;
  private Activity activity;
	
  public VisitRecordAdapter(Activity context, List<DiagnosisSummary> items)
  {
    super(context, items);
    activity = context;
    // Created once with type 2 and reused by every requestCancel call.
    resultHelper = PaymentFactory.createPayer(context, 2);
  }

  public void setListener(Refreshable listener)
  {
    this.listener = listener;
  }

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
    // Listeners are rebuilt on every bind so a recycled row acts on its current position and item.
    holder.timeText.setOnClickListener(new VisitRecordClickListener(this, position, item));
    holder.priceText.setOnClickListener(new CostSettlementClickListener(this, position, item));
    holder.doctorText.setOnClickListener(new MedicineActionClickListener(this, position, item));
    holder.actionText.setOnClickListener(new EvaluationClickListener(this, position, item));
    return convertView;
  }

  void requestCancel(String diagnosisId)
  {
    // The result of the payment call is delivered to PaymentResultCallback.
    new AlipayPaymentSource(this.activity).pay(this.resultHelper, diagnosisId, 2, new PaymentResultCallback(this));
  }

  /**
   * Field names do not follow the views they hold: timeText is goto_visivt_room, priceText is
   * goto_pay_btn, doctorText is visivt_btn_check_good_where and actionText is evaluation_btn.
   */
  private void bindViews(View view, RecordViewHolder recordViewHolder) {
    recordViewHolder.titleText = ((TextView)view.findViewById(R.id.visivt_time));
    recordViewHolder.nameText = ((TextView)view.findViewById(R.id.visivt_statu));
    recordViewHolder.addressText = ((TextView)view.findViewById(R.id.visivt_doctor_name));
    recordViewHolder.amountText = ((TextView)view.findViewById(R.id.visivt_money));
    recordViewHolder.statusText = ((TextView)view.findViewById(R.id.medicne_money));
    recordViewHolder.contactText = ((TextView)view.findViewById(R.id.visivt_money_right_text));
    recordViewHolder.logisticsLayout = ((LinearLayout)view.findViewById(R.id.medicne_money_layout));
    recordViewHolder.timeText = ((TextView)view.findViewById(R.id.goto_visivt_room));
    recordViewHolder.priceText = ((TextView)view.findViewById(R.id.goto_pay_btn));
    recordViewHolder.doctorText = ((TextView)view.findViewById(R.id.visivt_btn_check_good_where));
    recordViewHolder.actionText = ((TextView)view.findViewById(R.id.evaluation_btn));
  }
	
  private void bindEvaluation(DiagnosisSummary item, RecordViewHolder recordViewHolder) {
	// rateStatus 1 shows the evaluation button, 0 or 2 hides it.
	if (1 == item.rateStatus) {
      recordViewHolder.actionText.setVisibility(View.VISIBLE);
    } else if ((2 == item.rateStatus) || (item.rateStatus == 0)) {
      recordViewHolder.actionText.setVisibility(View.GONE);
    }
  }
	
  private void bindItem(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder)
  {
	// Day and shift are joined by two spaces.
	recordViewHolder.titleText.setText(diagnosisSummary.diagnosisDay + "  " + diagnosisSummary.diagnosisShift);
    recordViewHolder.addressText.setText(diagnosisSummary.doctorName);
    // diagnosisFee must be an integer string; a null or non-numeric value makes parseInt throw out
    // of getView.
    recordViewHolder.amountText.setText(context.getResources().getString(R.string.visvt_record_money,
    		PriceFormatter.format(Integer.parseInt(diagnosisSummary.diagnosisFee))));

    // Cleared first so that only statuses which set a note show one on a recycled row.
    recordViewHolder.contactText.setText("");
    if (diagnosisSummary.diagnosisStatus == 0) {
      recordViewHolder.nameText.setText("待就诊");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      recordViewHolder.timeText.setText("进入诊室");
      setButtonsVisible(recordViewHolder, true, false, false);
      // The cancel-appointment button appears only while diagnosisCancel is 0.
      if (diagnosisSummary.diagnosisCancel == 0) {
        recordViewHolder.doctorText.setVisibility(View.VISIBLE);
        recordViewHolder.doctorText.setText("取消预约");
      } else {
        recordViewHolder.doctorText.setVisibility(View.GONE);
      }
    } else if ( 1 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("预约已取消");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.contactText.setText("诊费将在7个日内退回");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (13 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("预约已取消");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (3 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("退诊");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      recordViewHolder.contactText.setText("诊费将在7个日内退回");
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (4 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("诊费未支付");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      recordViewHolder.priceText.setText("去支付");
      // Unpaid visits show both the pay button and the cancel-appointment button.
      setButtonsVisible(recordViewHolder, false, true, true);
      recordViewHolder.doctorText.setText("取消预约");
    } else if ((7 == diagnosisSummary.diagnosisStatus) || (12 == diagnosisSummary.diagnosisStatus)) {
      recordViewHolder.nameText.setText("已过期");
      recordViewHolder.contactText.setText("诊费将在7个日内退回");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (9 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("就诊中");
      recordViewHolder.timeText.setText("进入诊室");
      setButtonsVisible(recordViewHolder, true, false, false);
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (11 == diagnosisSummary.diagnosisStatus) {
      recordViewHolder.nameText.setText("支付超时");
      setButtonsVisible(recordViewHolder, false, false, false);
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (2 == diagnosisSummary.diagnosisStatus) {
      // Status 2 is further split by drugPayStatus.
      bindPaidState(diagnosisSummary, recordViewHolder);
    }
    // Runs after the status text for every status, including ones no branch above matched.
    bindStatusColor(diagnosisSummary, recordViewHolder);
  }

  private void bindPaidState(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder) {
    if (diagnosisSummary.drugPayStatus == 0) {
      recordViewHolder.nameText.setText("已就诊/药品未下单");
      setButtonsVisible(recordViewHolder, false, true, false);
      recordViewHolder.priceText.setText("去下单");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
    } else if (1 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/药费未支付");
      recordViewHolder.priceText.setText("去支付");
      // With rateStatus 1 the cancel-order button stays hidden and only the pay button shows.
      if (1 == diagnosisSummary.rateStatus) {
        setButtonsVisible(recordViewHolder, false, true, false);
      } else {
        recordViewHolder.doctorText.setText("取消订单");
        setButtonsVisible(recordViewHolder, false, true, true);
      }
      // Only drugPayStatus 1 and 2 show the medicine fee row; medicineFee must parse as an integer
      // there.
      recordViewHolder.logisticsLayout.setVisibility(View.VISIBLE);
      recordViewHolder.statusText.setText(context.getResources().getString(R.string.visvt_record_money,
      		PriceFormatter.format(Integer.parseInt(diagnosisSummary.medicineFee))));
    } else if (2 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/药费已支付");
      recordViewHolder.doctorText.setText("查看物流");
      setButtonsVisible(recordViewHolder, false, false, true);
      recordViewHolder.logisticsLayout.setVisibility(View.VISIBLE);
      recordViewHolder.statusText.setText(context.getResources().getString(R.string.visvt_record_money,
      		PriceFormatter.format(Integer.parseInt(diagnosisSummary.medicineFee))));
    } else if (3 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/不购药");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (4 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/药品门店自提");
      recordViewHolder.contactText.setText("72小时内去门店");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (5 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/不购药");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (6 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("已就诊/不开药");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    } else if (7 == diagnosisSummary.drugPayStatus) {
      recordViewHolder.nameText.setText("药品订单已过期");
      recordViewHolder.logisticsLayout.setVisibility(View.GONE);
      setButtonsVisible(recordViewHolder, false, false, false);
    }
  }

  private void bindStatusColor(DiagnosisSummary diagnosisSummary, RecordViewHolder recordViewHolder) {
    // Statuses 0, 4 and 9 are shown in green.
    if ((diagnosisSummary.diagnosisStatus == 0) || (4 == diagnosisSummary.diagnosisStatus) || (9 == diagnosisSummary.diagnosisStatus))
    {
      recordViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.common_text_green));
    }
    else if ((2 == diagnosisSummary.diagnosisStatus) && (1 == diagnosisSummary.drugPayStatus)) {
      recordViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.common_text_green));
    } else
      recordViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.common_text_color_3_guahao));
  }

  /**
   * showRoomButton, showPayButton and showCheckButton control timeText, priceText and doctorText
   * in that order; true is VISIBLE, false is GONE. actionText is left to bindEvaluation.
   */
  private void setButtonsVisible(RecordViewHolder recordViewHolder, boolean showRoomButton, boolean showPayButton, boolean showCheckButton)
  {
    if (showRoomButton) {
      recordViewHolder.timeText.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.timeText.setVisibility(View.GONE);
    if (showPayButton) {
      recordViewHolder.priceText.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.priceText.setVisibility(View.GONE);
    if (showCheckButton) {
      recordViewHolder.doctorText.setVisibility(View.VISIBLE);
    } else
      recordViewHolder.doctorText.setVisibility(View.GONE);
  }

  void showCancelDialog(String diagnosisId, int type)
  {
    String msg = "";
    // Type 0 asks about cancelling the appointment; any other value asks about cancelling the
    // order. The same type goes to ConfirmDialogListener.
    if (type == 0) {
      msg = "您确定取消预约?";
    }
    else {
      msg = "您确定取消订单?";
    }
    new AlertDialog.Builder(context).setTitle(msg).setPositiveButton("确定", new ConfirmDialogListener(this, type, diagnosisId)).setNegativeButton("取消", new DismissDialogListener(this)).create().show();
  }

  void cancelAppointment(String diagnosisId)
  {
    new CancelAppointmentTask(this, context, diagnosisId).execute();
  }

  final void cancelMedicineOrder(String diagnosisId)
  {
    new CancelOrderTask(this, context, diagnosisId).execute();
  }

  void startPayment(DiagnosisSummary diagnosisSummary, int channel)
  {
    // The task receives both the diagnosisId and the whole summary along with the channel.
    new OrderActionCallback(this, context, diagnosisSummary.diagnosisId, channel, diagnosisSummary).execute();
  }
}
