/*
 * Picks FillOrderActivity's next screen after the visit record query. With visitType 10002 and
 * diagnosisStatus 0 or 2, it opens the image consultation list for order.consultId. Any other
 * result, and any error, opens the visit record list, and each path finishes the activity.
 */
package com.talvetor.internet_hospital.visvit;

import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.task.QueryCallback;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

class VisitResultCallback implements QueryCallback {
    final FillOrderActivity activity;

    VisitResultCallback(FillOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DiagnosisOrder order) {
        if (activity.visitType == 10002 && (order.diagnosisStatus == 0 || order.diagnosisStatus == 2)) {
            // 开启图文就诊
            activity.startActivity(ImageConsultingListActivity.createIntent(
                    activity, Long.parseLong(order.consultId)));
            activity.finish();
        } else {
            activity.startActivity(VisivtRecordListActivity
                    .createIntent(activity));
            activity.finish();
        }
    }

    @Override
    public void onError(Exception e) {
        activity.startActivity(VisivtRecordListActivity
                .createIntent(activity));
        activity.finish();
    }
}
