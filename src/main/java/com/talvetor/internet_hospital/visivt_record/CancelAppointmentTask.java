/*
 * Runs a request keyed by one diagnosis id through its base task. When data is ready, it shows an
 * "appointment cancelled" toast and has the adapter's listener reload the list.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedFetchTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CancelAppointmentTask extends AbstractKeyedFetchTask {

    final VisitRecordAdapter adapter;

    CancelAppointmentTask(VisitRecordAdapter adapter, Activity activity,
                          String diagnosisId) {
        super(activity, diagnosisId);
        this.adapter = adapter;
    }

    @Override
    public void onDataReady() {
        ToastUtils.showToast(adapter.context, "取消预约成功");
        adapter.listener.doRefresh();
    }
}
