/*
 * Shows the logistics screen for one diagnosis. createIntent stores the diagnosis id under the
 * "diagnosisId" extra. onCreate sets the layout, sets up the action bar with a gray back icon and
 * title, reads that extra into diagnosisId, removes the list dividers and then starts a
 * CheckMedicineTask, passing this activity in both arguments. Tapping the action bar home button
 * closes the screen.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.InjectView;

public class CheckMedicineIsWhereActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.good_detail_info_layout)
    LinearLayout goodDetailLayout;
    @InjectView(R.id.logistics_state)
    TextView logisticsStateText;
    @InjectView(R.id.check_detail_info_comefrom)
    TextView comeFromText;
    @InjectView(R.id.check_detail_courier_number)
    TextView courierNumberText;
    @InjectView(R.id.logistics_list)
    ListView logisticsList;


    /**
     * The extra key must match the one getSdcardMessage reads, or diagnosisId comes back null.
     */
    public static Intent createIntent(Context context, String diagnosisId) {
        Intent intent = new Intent(context, CheckMedicineIsWhereActivity.class);
        intent.putExtra("diagnosisId", diagnosisId);
        return intent;
    }

    String diagnosisId;
    @Inject
    HospitalApi mStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_medicine_is_where);
        // Both setup calls run before the task is started, so diagnosisId is already filled in
        // when CheckMedicineTask executes.
        checkStorage();
        getSdcardMessage();

        // A null divider removes the line drawn between logistics rows.
        logisticsList.setDivider(null);

        new CheckMedicineTask(this,this).execute();


    }



    private void checkStorage() {
        Drawable back = getResources().getDrawable(R.drawable.icon_back_gray);
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null, back, "查看物流");
    }

    private void getSdcardMessage() {
        diagnosisId = getIntent().getStringExtra("diagnosisId");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

}
