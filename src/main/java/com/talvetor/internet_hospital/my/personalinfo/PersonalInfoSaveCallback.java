/*
 * Handles the outcome of PersonalInfoTask for PersonalInfoActivity. On success it shows a saved
 * toast, stores the returned info on the application so later screens read the updated data, and
 * closes the activity. onError does nothing, so the screen stays open.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.task.PersonalInfoCallback;
import com.talvetor.internet_hospital.util.ToastUtils;

class PersonalInfoSaveCallback implements PersonalInfoCallback {
    final PersonalInfoActivity activity;

    PersonalInfoSaveCallback(PersonalInfoActivity a) {
        activity = a;
    }

    @Override
    public void onResult(PersonalInfo p) {
        ToastUtils.showToast(activity, "保存成功");
        GuahaoApplication app = (GuahaoApplication) activity.getApplication();
        app.savePersonalInfo(p);
        activity.finish();

    }

    @Override
    public void onError(Exception e) {

    }
}
