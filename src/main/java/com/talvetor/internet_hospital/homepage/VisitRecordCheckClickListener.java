/*
 * Click handler for a visit record view. It opens the check detail screen for the held summary's
 * diagnosis, but only when that summary's diagnosisStatus is 2 or 3.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Intent;
import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordCheckDetailActivity;

class VisitRecordCheckClickListener implements View.OnClickListener {

    final HomePageFragment fragment;

    final DiagnosisSummary summary;


    VisitRecordCheckClickListener(HomePageFragment fragment, DiagnosisSummary summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        // 进入检查结果界面
        if (summary.diagnosisStatus == 2 || summary.diagnosisStatus == 3) {
            // For any other status the click does nothing. The summary is fixed at construction,
            // so each record view needs its own listener instance.
            Intent intent = VisivtRecordCheckDetailActivity.createIntent(
                    fragment.getActivity(), summary.diagnosisId);
            fragment.startActivity(intent);
        }
    }

}
