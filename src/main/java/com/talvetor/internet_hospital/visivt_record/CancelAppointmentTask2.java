/*
 * Keyed fetch task that cancels an appointment and, once its data is ready, shows a success toast
 * on the adapter's context and asks the adapter to reload the list.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedFetchTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CancelAppointmentTask2 extends AbstractKeyedFetchTask {
    final VisivtDoctorAdapter adapter;

    CancelAppointmentTask2(VisivtDoctorAdapter adapter, Activity activity, String data) {
        super(activity, data);

        this.adapter = adapter;
    }

    @Override
    public void onDataReady() {
        ToastUtils.showToast(adapter.context, "取消预约成功");

        // Needs the adapter's refresher to have been set through setRefresher before the task
        // finishes.
        adapter.refresher.doRefresh();
    }
}
