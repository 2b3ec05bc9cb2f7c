/*
 * Shows or hides the fragment's diagnosis record section based on the outcome of a record load. A
 * page with items makes it visible and fills it, while an empty page or a failure hides it.
 */
package com.talvetor.internet_hospital.homepage;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.PageResult;

class DiagnosisRecordCallback implements DiagnosisListener {

    final HomePageFragment fragment;

    DiagnosisRecordCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordsLoaded(PageResult<DiagnosisSummary> result) {
        // Only the item count is checked here; a non-empty page is passed whole to
        // fillDiagnosisData after the section is made visible.
        if (result.items.size() == 0) {
            fragment.recordLayout.setVisibility(View.GONE);// 隐藏就诊记录这一栏
        } else {
            fragment.recordLayout.setVisibility(View.VISIBLE);// 显示就诊记录这一栏
            fragment.fillDiagnosisData(result);
        }
    }

    @Override
    public void onLoadFailed(Exception ex) {
        // 当异常的时候，隐藏就诊记录这一栏
        fragment.recordLayout.setVisibility(View.GONE);
    }
}
