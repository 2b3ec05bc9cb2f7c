/*
 * Click handler for a whole visit record item. It opens the check detail screen for the held
 * summary's diagnosis when diagnosisStatus is 2 or 3.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Intent;
import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordCheckDetailActivity;

class VisitRecordItemClickListener implements View.OnClickListener {

    final HomePageFragment fragment;

    final DiagnosisSummary summary;

    VisitRecordItemClickListener(HomePageFragment fragment, DiagnosisSummary summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        // 进入检查结果界面
        if (summary.diagnosisStatus == 2 || summary.diagnosisStatus == 3) {
            // Other statuses ignore the click. Because the summary is fixed in the constructor,
            // one listener serves exactly one record.
            Intent intent = VisivtRecordCheckDetailActivity.createIntent(
                    fragment.getActivity(), summary.diagnosisId);
            fragment.startActivity(intent);
        }
    }

}
