/*
 * Click handler for a visit record's detail view. It opens the check detail screen for the held
 * summary's diagnosis, but only when diagnosisStatus is 2 or 3.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Intent;
import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordCheckDetailActivity;

class VisitRecordDetailClickListener implements View.OnClickListener {

    final HomePageFragment fragment;

    final DiagnosisSummary summary;

    VisitRecordDetailClickListener(HomePageFragment fragment, DiagnosisSummary summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        // 进入检查结果界面
        if (summary.diagnosisStatus == 2 || summary.diagnosisStatus == 3) {
            // Any other status makes the click a no-op. The summary is bound at construction, so
            // each record gets its own listener.
            Intent intent = VisivtRecordCheckDetailActivity.createIntent(
                    fragment.getActivity(), summary.diagnosisId);
            fragment.startActivity(intent);
        }
    }
}
