/*
 * Shows the outcome of one consultation and routes the user onward. createIntent carries the
 * consult id; onCreate sets up the action bar, reads that id and starts a ResultLoadTask, which
 * stores the fetched DiagnosisOrder in consultDetail and calls bindDetail. bindDetail fills
 * diagnosis, advice and drug list and picks header text and button label. A tap on the pay button
 * then opens evaluation or cost settlement based on the same status fields, or reloads if the
 * detail never arrived.
 */
package com.talvetor.internet_hospital.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.entity.ConsultInfo;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 就诊结果
 */
@ContentView(R.layout.activity_visivt_result)
public class VisivtResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by createIntent and checkStorage; both must use it for the id to arrive.
     */
    private static final String KEY_CONSULT_ID = "consultId";

    @InjectView(R.id.scrollview)
    private ScrollView scrollView;
    @InjectView(R.id.visvt_detail_top_icon)
    private ImageView topIcon;//判断是否转诊的icon

    @InjectView(R.id.check_detail_visivt_finish)
    private TextView finishText;//就诊结果表头
    @InjectView(R.id.check_detail_zhenduan)
    private TextView diagnosisText;//诊断

    @InjectView(R.id.check_detail_zhenliao_advice)
    private TextView adviceText;//医嘱
    @InjectView(R.id.yaofang_layout)
    private LinearLayout medicineLayout;
    @InjectView(R.id.doctor_had_no_medicine)
    private TextView noMedicineText;//没有用药时的文本提示
    @InjectView(R.id.check_detail_yaofang_list)
    private NoScrollListView medicineList;//药方

    @InjectView(R.id.goto_pay_And_evalutaion)
    private Button payButton;

    /**
     * Set by ResultLoadTask on success; null until then, which ensureDetailLoaded checks before
     * navigating.
     */
    DiagnosisOrder consultDetail;
    /**
     * Read from the launching Intent; 0 when the extra is missing.
     */
    long consultId;

    @Inject
    HospitalApi mStub;

    /** 由Intent简单封装 */
    public static Intent createIntent(Context context, long consultId) {
        Intent intent = new Intent(context, VisivtResultActivity.class);
        intent.putExtra(KEY_CONSULT_ID, consultId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSdcardMessage();
        // checkStorage fills consultId from the Intent; it has to run before ResultLoadTask below,
        // which reads that field.
        checkStorage();
        payButton.setOnClickListener(this);
        DebugLog.debug("VisivtResultActivity", "resp   consultId--->"
                + consultId);
        new ResultLoadTask(this, this).execute();

    }

    private void checkStorage() {
        consultId = this.getIntent().getLongExtra(KEY_CONSULT_ID, 0);
    }

    /** 初始化ActionBar */
    private void getSdcardMessage() {
        // Sets a grey back icon and the fixed title on this screen's action bar.
        Drawable icon = getResources().getDrawable(R.drawable.icon_back_gray);
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null, icon, "就诊结果");
    }

    /** 监听确定/下一步按钮与返回首页按钮 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_pay_And_evalutaion:
                // Without loaded detail the tap only starts a reload and returns false, so the
                // user must tap again once it binds.
                if (ensureDetailLoaded()) {
                    openNextStep();
                }
                break;
        	// Home button ends this screen and opens HomeActivity, passing 1 to its createIntent.
        	case R.id.actionbar_home_btn:
        		this.finish();
        		startActivity(HomeActivity.createIntent(this, 1));
        	
        }
    }

    /** 未加载详情时重新获取数据 */
    private boolean ensureDetailLoaded() {
        boolean ready = true;
        if (consultDetail == null) {
            new ResultLoadTask(this, this).execute();
            ready = false;
        }
        return ready;
    }

    /** 进入评价或费用结算页面 */
    private void openNextStep() {
        // Mirrors the label logic in bindDetail: status 3 or drug pay status 6 leads to
        // evaluation, anything else to cost settlement; keep both in step.
        if (3 == consultDetail.diagnosisStatus
                || 6 == consultDetail.drugPayStatus) {
            startActivity(PatientEvaluationActivity.createIntent(this,
                    consultDetail.diagnosisId, 1,
                    0));
        } else {
            startActivity(CostSettlementActivity.createIntent(this,
                    consultDetail.diagnosisId, consultDetail.consultId, 0));
        }
        // Finishing removes this result screen from the back stack after either destination
        // starts.
        finish();
    }

    /** 绑定信息 */
    final void bindDetail() {
        diagnosisText.setText(consultDetail.doctorDiagnosis);//诊断
        adviceText.setText(consultDetail.doctorSuggestion);//医嘱
        // Expects drugItems non-null; an empty list hides the list view and shows the no-medicine
        // hint instead.
        if (consultDetail.drugItems.size() > 0) {
            MedicineListAdapter adapter = new MedicineListAdapter(this, this, //药方列表
                    buildMedicineItems(consultDetail));
            medicineList.setAdapter(adapter);
        } else {
            medicineList.setVisibility(View.GONE);
            noMedicineText.setVisibility(View.VISIBLE);//没有用药时显示提示
        }

        // Jump and smooth scroll both target the top so the view starts at the header after
        // content changes.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);

        // Status 3 shows the top icon, the referral header and 确定, and hides the whole medicine
        // section even if drugs were bound above.
        if (3 == consultDetail.diagnosisStatus) {
            showReferralState();
            medicineLayout.setVisibility(View.GONE);
        } else {
            showFinishedState();
        }
    }

    /** 把药品转换为列表条目 */
    private List<ConsultInfo> buildMedicineItems(DiagnosisOrder consult) {
        List<ConsultInfo> medicineItems = new ArrayList<ConsultInfo>();
        for (int i = 0; i < consult.drugItems.size(); i++) {
            ConsultInfo medicineItem = new ConsultInfo();
            medicineItem.drugName = consult.drugItems.get(i).name;
            // Number is prefixed with ×, e.g. 2 becomes "×2", and the adapter shows it as plain
            // text.
            medicineItem.dosageNumber = "×"
                    + consult.drugItems.get(i).number;
            medicineItem.comment = consult.drugItems.get(i).remark;
            medicineItem.usage = consult.drugItems.get(i).dose;
            medicineItems.add(medicineItem);
        }
        return medicineItems;
    }

    /** 显示转诊状态 */
    private void showReferralState() {
        topIcon.setVisibility(View.VISIBLE);
        String doctorName = consultDetail.doctorName;
        StringBuilder buffer = new StringBuilder();
        // Doctor name is wrapped in a blue font tag, inserted into the string resource as a format
        // argument, then rendered by Html.fromHtml.
        buffer.append("<font color=#007BE3 size=35px>").append(doctorName)
                .append("</font>");
        finishText
                .setText(Html.fromHtml(getResources().getString(
                        R.string.visivt_result_tuizhen, buffer.toString())));
        payButton.setText("确定");
    }

    /** 显示就诊完成状态 */
    private void showFinishedState() {
        String doctorName = consultDetail.doctorName;
        StringBuilder buffer = new StringBuilder();
        buffer.append("<font color=#007BE3 size=35px>").append(doctorName)
                .append("</font>");
        finishText.setText(Html.fromHtml(getResources().getString(
                R.string.visivt_result_finish, buffer.toString())));
        // Label reflects where openNextStep will go: drug pay status 6 means evaluation, otherwise
        // cost settlement.
        if (6 == consultDetail.drugPayStatus) {
            payButton.setText("确定");
        } else {
            payButton.setText("下一步");
        }
    }

}
