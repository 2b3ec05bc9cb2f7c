/*
 * Runs a server request for one diagnosis id and, when its integer result arrives, picks the
 * adapter's next step from the requested action: pay the diagnosis fee, confirm cancelling the
 * appointment, or open the consulting room. When the result does not match the values the action
 * accepts, the adapter's list is refreshed instead so the row shows the current state.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractIntegerTask;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.util.StringUtils;

/**
 * 订单任务类
 */
class OrderActionTask extends AbstractIntegerTask {

    final VisivtDoctorAdapter adapter;
    final DiagnosisSummary order;
    final int action;

    OrderActionTask(VisivtDoctorAdapter adapter, Activity activity, String diagnosisId, int action, DiagnosisSummary order) {
        super(activity, diagnosisId);

        this.adapter = adapter;
        this.action = action;
        this.order = order;
    }

    /**
     * 跳转到支付订单页面或者（进入诊室）
     */
    @Override
    public void onIntResult(int result) {
        switch (action) {
            case 0:
                // 支付
                if (4 == result) {
                    // With result 4 but an empty order number, neither payment nor a refresh
                    // happens.
                    if (!StringUtils.isEmpty(order.diagnosisOrderNo)) {
                        adapter.payOrder(order.diagnosisOrderNo);
                    }
                } else {
                    adapter.refresher.doRefresh();
                }
                break;
            case 1:
                // 取消预约
                if (4 == result || 0 == result) {
                    // Opens the appointment confirmation dialog, whose positive button then runs
                    // CancelAppointmentTask2.
                    adapter.confirmCancel(order.diagnosisId, 0);
                } else {
                    adapter.refresher.doRefresh();
                }
                break;
            case 2:
                // 进入诊室
                if (result == 0 || 9 == result) {
                    // Results 0 and 9 open the consulting list for the order's consultId; the same
                    // numbers are the statuses for which bindItem shows the enter-room button.
                    adapter.context.startActivity(ImageConsultingListActivity.createIntent(adapter.context, order.consultId));
                } else {
                    adapter.refresher.doRefresh();
                }
                break;
            default:
                adapter.refresher.doRefresh();
                break;
        }

    }
}
