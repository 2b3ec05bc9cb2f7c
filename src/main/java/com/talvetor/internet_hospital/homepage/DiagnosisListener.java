/*
 * Callback pair for a diagnosis-list load: one method receives the loaded page, the other the
 * failure.
 */
package com.talvetor.internet_hospital.homepage;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.PageResult;

public interface DiagnosisListener {

    void onRecordsLoaded(PageResult<DiagnosisSummary> records);

    void onLoadFailed(Exception e);
}
