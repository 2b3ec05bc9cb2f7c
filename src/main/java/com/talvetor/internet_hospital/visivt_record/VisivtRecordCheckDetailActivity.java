/*
 * Shows the full record of one diagnosis: doctor, visit time, diagnosis and advice, prescribed
 * drugs, how the drugs are obtained, fees, the rating, and the action buttons. The diagnosisId
 * comes from the launch intent, and each onStart runs a VisivtRecordDetailTask with this activity.
 * The package-visible showEvaluation and showDetail render the DiagnosisOrder held in detail:
 * showDetail fills the common fields, then showOrderStatus picks the status line, delivery block
 * and buttons from diagnosisStatus and drugPayStatus. The bottom buttons lead to payment, rating,
 * the chat log, or a cancel-order dialog, and reloadDetail starts a CheckDetailCancelTask for the
 * current diagnosisId.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.entity.ConsultInfo;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;
import com.talvetor.internet_hospital.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_visivt_record_check_detail)
public class VisivtRecordCheckDetailActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.visivt_detail_top_layout)
    private LinearLayout topLayout;
    @InjectView(R.id.visvt_detail_top_icon)
    private ImageView topIcon;
    @InjectView(R.id.check_detail_visivt_finish)
    private TextView finishText;
    @InjectView(R.id.check_detail_medicine_text)
    private TextView medicineText;
    @InjectView(R.id.check_detail_doctor_photo)
    private ImageView doctorPhoto;
    @InjectView(R.id.detail_doctor_name)
    private TextView doctorNameText;
    @InjectView(R.id.detail_visivt_time)
    private TextView visitTimeText;
    @InjectView(R.id.detail_visivt_num)
    private TextView visitNumText;
    @InjectView(R.id.chat_log_text)
    private TextView chatLogText;
    @InjectView(R.id.check_detail_zhenduan)
    private TextView diagnosisText;
    @InjectView(R.id.check_detail_zhenliao_advice)
    private TextView treatmentAdviceText;
    @InjectView(R.id.yaofang_layout)
    private LinearLayout medicineLayout;
    @InjectView(R.id.doctor_had_no_medicine)
    private TextView noMedicineText;
    @InjectView(R.id.check_detail_yaofang_list)
    private NoScrollListView medicineList;
    @InjectView(R.id.check_detail_buy_medicine_way_layout)
    private LinearLayout buyWayLayout;
    @InjectView(R.id.check_detail_buy_medicine_way)
    private TextView buyWayText;
    @InjectView(R.id.receive_name_or_storeName)
    private TextView receiveNameText;
    @InjectView(R.id.receive_mobileNum_or_storeAddress)
    private TextView receiveMobileText;
    @InjectView(R.id.receive_address_or_within_72_hour)
    private TextView receiveAddressText;
    @InjectView(R.id.check_detail_order_layout)
    private LinearLayout orderLayout;
    @InjectView(R.id.check_detail_doctor_zhenliao_money)
    private TextView treatmentMoneyText;
    @InjectView(R.id.check_detail_buy_medicine_layout)
    private LinearLayout buyMedicineLayout;
    @InjectView(R.id.check_detail_buy_medicine_list)
    private ListView buyMedicineList;
    @InjectView(R.id.check_detail_peisong_layout)
    private RelativeLayout peisongLayout;
    @InjectView(R.id.check_detail_peisong)
    private TextView peisongText;
    @InjectView(R.id.all_money_layout)
    private LinearLayout allMoneyLayout;
    @InjectView(R.id.check_detail_pingjia_layout)
    private LinearLayout evaluationLayout;
    @InjectView(R.id.check_detail_doctor_pingjia_rating)
    private RatingBar ratingBar;
    @InjectView(R.id.check_detail_pingjia_content)
    private TextView evaluationContentText;
    @InjectView(R.id.bottom_btn_layout)
    private LinearLayout bottomButtonLayout;
    @InjectView(R.id.goto_pay)
    private Button payButton;
    @InjectView(R.id.goto_evalutaion)
    private Button evaluationButton;
    /**
     * Read from the launch intent; reloadDetail passes it to the cancel task.
     */
    String diagnosisId;
    /**
     * Stays null until a load completes; the click handlers check it through checkDetailLoaded
     * before using it.
     */
    DiagnosisOrder detail;
    @Inject
    HospitalApi mStub;
    private com.image.loader.ImageManager imageLoader;
    /**
     * Set by showEvaluation and appended to every status line, so showEvaluation must run before
     * showDetail, or the status text ends in "null".
     */
    private String evaluationStatusText;
    @InjectView(R.id.scrollview)
    private ScrollView scrollView;

    public static Intent createIntent(Context context, String diagnosisId) {
        Intent intent = new Intent(context, VisivtRecordCheckDetailActivity.class);
        intent.putExtra("diagnosisId", diagnosisId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = com.image.loader.ImageManager.getInstance(this);

        getSdcardMessage();
        checkStorage();
        payButton.setOnClickListener(this);
        evaluationButton.setOnClickListener(this);
        chatLogText.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The load runs in onStart rather than onCreate, so the record reloads each time the
        // screen comes back to the front, for example after returning from payment or rating.
        new VisivtRecordDetailTask(this, this).execute();
    }

    /**
     * Reads the id that createIntent stored under the same "diagnosisId" key; a launch without it
     * leaves diagnosisId null.
     */
    private void checkStorage() {
        diagnosisId = getIntent().getStringExtra("diagnosisId");
    }

    private void getSdcardMessage() {
        Drawable back = getResources().getDrawable(R.drawable.icon_back_gray);
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null, back, "查看详情");
    }

    /**
     * rateStatus 0 and 1 count as not rated and hide the rating block. Any other value shows the
     * block and parses rateScore as a float, so "4.5" sets a rating of 4.5. The comment line is
     * hidden when rateContent is empty.
     */
    final void showEvaluation() {
        if (detail.rateStatus == 0 || 1 == detail.rateStatus) {
            evaluationLayout.setVisibility(View.GONE);
            evaluationStatusText = "未评价";
        } else {
            evaluationLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(Float.parseFloat(detail.rateScore));
            evaluationStatusText = "已评价";
            if (StringUtils.isEmpty(detail.rateContent)) {
                evaluationContentText.setVisibility(View.GONE);
            } else {
                evaluationContentText.setText(detail.rateContent);
            }
        }
    }

    final void showDetail() {
        imageLoader.b(TextCodec.identityWithKey(detail.doctorHeadPhoto, "big_"), doctorPhoto);
        doctorNameText.setText(detail.doctorName);
        visitTimeText.setText(detail.diagnosisDay);
        visitNumText.setText(detail.consultId);
        diagnosisText.setText(detail.doctorDiagnosis);
        treatmentAdviceText.setText(detail.doctorSuggestion);
        // An empty drug list hides the list and shows the no-medicine text instead.
        if (detail.drugItems.size() > 0) {
            MedicineAdapter medicineAdapter = new MedicineAdapter(this, this, buildDrugItems(detail));
            medicineList.setAdapter(medicineAdapter);
        } else {
            medicineList.setVisibility(View.GONE);
            noMedicineText.setVisibility(View.VISIBLE);
        }
        // Jumps and then smooth-scrolls to the top, so the page opens at its header once the list
        // content is set.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        showOrderStatus();
    }

    /**
     * Only diagnosisStatus 2 and 3 change the screen. For status 2 the branch depends on
     * drugPayStatus: 0 and 1 still need the patient to act and get button mode 0, while 2 through
     * 7 get mode 1. Example: status 2 with drugPayStatus 4 shows the store pickup details and the
     * 72-hour pickup line. Any other diagnosisStatus leaves the layout defaults.
     */
    private void showOrderStatus() {
        if (2 == detail.diagnosisStatus) {
            showDeliveryInfo();
            if (detail.drugPayStatus == 0) {
                finishText.setText("本次诊疗已完成，药品未下单，" + evaluationStatusText);
                updateButtons(0);
            } else if (1 == detail.drugPayStatus) {
                finishText.setText("本次诊疗已完成，药费未支付，" + evaluationStatusText);
                updateButtons(0);
            } else if (2 == detail.drugPayStatus) {
                orderLayout.setVisibility(View.VISIBLE);
                finishText.setText("本次诊疗已完成，药费已支付，" + evaluationStatusText);
                updateButtons(1);
            } else if (4 == detail.drugPayStatus) {
                finishText.setText("本次诊疗已完成，药品门店自提，" + evaluationStatusText);
                // The string resource takes the HTML font fragment as its argument, and
                // Html.fromHtml turns the result into styled text with 72 in blue.
                medicineText.setText(Html.fromHtml(getResources().getString(R.string.whitin_72hours_take_medicine, "<font color=#007BE3 size=35px>72</font>")));
                updateButtons(1);
            } else if (5 == detail.drugPayStatus || 3 == detail.drugPayStatus) {
                finishText.setText("本次诊疗已完成，不购药，" + evaluationStatusText);
                updateButtons(1);
            } else if (6 == detail.drugPayStatus) {
                finishText.setText("本次诊疗已完成，医生未开药，" + evaluationStatusText);
                updateButtons(1);
            } else if (7 == detail.drugPayStatus) {
                finishText.setText("本次诊疗已完成，药品订单已过期，" + evaluationStatusText);
                updateButtons(1);
            }

        } else if (3 == detail.diagnosisStatus) {
            // A withdrawn visit hides the delivery, prescription and purchase blocks and skips
            // showDeliveryInfo, so no fee line is filled in.
            showRefundedStatus();
            buyWayLayout.setVisibility(View.GONE);
            medicineLayout.setVisibility(View.GONE);
            buyMedicineLayout.setVisibility(View.GONE);
            updateButtons(1);
        }
    }

    private void showRefundedStatus() {
        topLayout.setBackgroundColor(getResources().getColor(R.color.common_bg_warn_yellow));
        Drawable d = getResources().getDrawable(R.drawable.tuizhen_icon);
        topIcon.setImageDrawable(d);
        finishText.setText("医生已退诊，" + evaluationStatusText);
    }

    /**
     * Mode 0 shows the pay button and labels it "去下单" when no drug order exists (drugPayStatus 0).
     * With drugPayStatus 1 the evaluation button is shown whatever rateStatus is and relabeled
     * "取消订单", and onClick turns its tap into the cancel dialog. Mode 1 hides the pay button and
     * shows "去评价" only when rateStatus is 1. rateStatus 0 leaves the evaluation button's
     * visibility unchanged in both modes. Example: drugPayStatus 2 with rateStatus 1 leaves only
     * the rate button.
     */
    private void updateButtons(int status) {
        if (status == 0) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setText("去支付");
            if (1 == detail.rateStatus) {
                evaluationButton.setVisibility(View.VISIBLE);
            } else if (2 == detail.rateStatus) {
                evaluationButton.setVisibility(View.GONE);
            }
            if (detail.drugPayStatus == 0) {
                payButton.setText("去下单");
            } else if (1 == detail.drugPayStatus) {
                evaluationButton.setVisibility(View.VISIBLE);
                evaluationButton.setText("取消订单");
            }
        } else if (1 == status) {
            payButton.setVisibility(View.GONE);
            if (1 == detail.rateStatus) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                evaluationButton.setVisibility(View.VISIBLE);
                evaluationButton.setText("去评价");
            } else if (2 == detail.rateStatus) {
                evaluationButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For drugPayStatus 0 the result depends on qyWay: 0 shows the chosen drugstore and 1 hides
     * the buy-way block. Values 1 and 2 show home delivery with the consignee and the purchased
     * drugs. Value 4 shows the store, and 3, 5, 6 and 7 hide the buy-way block. Cases 0, 3, 4, 5,
     * 6 and 7 keep only the fee line of the order block.
     */
    private void showDeliveryInfo() {
        if (detail.drugPayStatus == 0) {
            if (detail.qyWay == 0) {
                showStoreInfo();
            } else if (1 == detail.qyWay) {
                buyWayLayout.setVisibility(View.GONE);
            }
            hideOrderInfo();
        } else if (1 == detail.drugPayStatus || 2 == detail.drugPayStatus) {
            orderLayout.setVisibility(View.VISIBLE);
            showHomeDeliveryInfo();
            showMedicineList();
        } else if (4 == detail.drugPayStatus) {
            showStoreInfo();
            hideOrderInfo();
        } else if (5 == detail.drugPayStatus || 3 == detail.drugPayStatus || 6 == detail.drugPayStatus || 7 == detail.drugPayStatus) {
            buyWayLayout.setVisibility(View.GONE);
            hideOrderInfo();
        }
        // The diagnosis fee is formatted on its own, with the other two sum slots null.
        treatmentMoneyText.setText(getResources().getString(R.string.visvt_record_money, sumMoneyText(detail.diagnosisFee, null, null)));
    }

    /**
     * Keeps the order block visible so the diagnosis fee still shows, and hides the drug, delivery
     * and total rows.
     */
    private void hideOrderInfo() {
        orderLayout.setVisibility(View.VISIBLE);
        buyMedicineLayout.setVisibility(View.GONE);
        peisongLayout.setVisibility(View.GONE);
        allMoneyLayout.setVisibility(View.GONE);
    }

    private void showMedicineList() {
        // The delivery fee uses only the third sum slot.
        peisongText.setText(getResources().getString(R.string.check_detail_money, sumMoneyText(null, null, detail.expressFee)));
        if (detail.drugItems.size() > 0) {
            MedicineListAdapter medicineListAdapter = new MedicineListAdapter(this, buildDrugItems(detail));
            buyMedicineList.setAdapter(medicineListAdapter);
        } else {
            // With no drugs, the purchase rows are hidden even though home delivery details are
            // shown.
            hideOrderInfo();
        }
    }

    private void showHomeDeliveryInfo() {
        buyWayLayout.setVisibility(View.VISIBLE);
        buyWayText.setText(getResources().getString(R.string.check_detail_drug_to_house));
        receiveNameText.setText(detail.consigneeName);
        receiveMobileText.setText(detail.consigneeMobile);
        receiveAddressText.setText(detail.shippingAddress);
    }

    private void showStoreInfo() {
        buyWayLayout.setVisibility(View.VISIBLE);
        buyWayText.setText(getResources().getString(R.string.check_detail_goto_store_buyself));
        receiveNameText.setText(detail.drugstoreName);
        receiveMobileText.setText(detail.drugstoreAddress);
        // For store pickup, the third field holds a fixed 72-hour pickup reminder in green instead
        // of an address.
        receiveAddressText.setText("请在下单后72小时内前往药店取药");
        receiveAddressText.setTextColor(getResources().getColor(R.color.common_text_green));
    }

    /**
     * Adds up to three integer amounts given as strings, skips null or empty ones, and formats the
     * total with PriceFormatter. Example: "1500", null and "800" sum to 2300. A non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    private String sumMoneyText(String first, String second, String third) {
        int money = 0;
        if (!StringUtils.isEmpty(first)) {
            money += Integer.parseInt(first);
        }
        if (!StringUtils.isEmpty(second)) {
            money += Integer.parseInt(second);
        }
        if (!StringUtils.isEmpty(third)) {
            money += Integer.parseInt(third);
        }
        return PriceFormatter.format(money);
    }

    /**
     * Copies each drug item into a ConsultInfo for the two list adapters. The quantity gets a "×"
     * prefix, so number 2 becomes "×2", and unit goes into specification.
     */
    private List<ConsultInfo> buildDrugItems(DiagnosisOrder orderDetail) {
        List<ConsultInfo> info = new ArrayList<ConsultInfo>();
        for (int i = 0; i < orderDetail.drugItems.size(); i++) {
            ConsultInfo consultInfo = new ConsultInfo();
            consultInfo.name = orderDetail.drugItems.get(i).name;
            consultInfo.quantityText = "×" + orderDetail.drugItems.get(i).number;
            consultInfo.price = orderDetail.drugItems.get(i).price; //价格
            consultInfo.specification = orderDetail.drugItems.get(i).unit;
            info.add(consultInfo);
        }
        return info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goto_pay:
                // Each action needs the loaded detail; if it is still missing, the tap starts a
                // fresh load and does nothing else.
                if (checkDetailLoaded()) {
                    startActivity(CostSettlementActivity.createIntent(this, detail.diagnosisId, detail.consultId, 1));
                }
                break;
            case R.id.goto_evalutaion:
                if (checkDetailLoaded()) {
                    // For a finished visit with an unpaid drug order, this button means cancel
                    // order, matching the label set in updateButtons; otherwise it opens the
                    // rating screen.
                    if (2 == detail.diagnosisStatus && 1 == detail.drugPayStatus) {
                        showCancelDialog();
                    } else {
                        startActivity(PatientEvaluationActivity.createIntent(this, detail.diagnosisId, 1, 1));
                    }
                }
                break;
            case R.id.chat_log_text:
                if (checkDetailLoaded()) {
                    // consultId must be numeric, since Long.parseLong throws on anything else.
                    startActivity(ImageConsultingListActivity.createOnlySeeIntent(this, Long.parseLong(detail.consultId)));
                }
                break;

            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    /**
     * Returns false and starts another VisivtRecordDetailTask when no detail has loaded yet.
     */
    private boolean checkDetailLoaded() {
        if (detail == null) {
            new VisivtRecordDetailTask(this, this).execute();
            return false;
        }
        return true;
    }

    /**
     * The confirm and dismiss listeners both receive this activity.
     */
    private void showCancelDialog() {
        new AlertDialog.Builder(this).setTitle("您确定取消订单?")
                .setPositiveButton("确定", new CheckDetailConfirmListener(this)).
                setNegativeButton("取消", new CheckDetailDismissListener(this)).
                create().show();
    }

    /**
     * Package-visible, so other classes in this package can start the cancel task for the current
     * diagnosisId.
     */
    final void reloadDetail() {
        new CheckDetailCancelTask(this, this, diagnosisId).execute();
    }
}
