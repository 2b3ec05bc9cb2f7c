/*
 * Handles the end of a head-picture upload. It closes the fragment's progress dialog and, when a
 * URL comes back, shows a success toast and hands that URL to the fragment so it is saved as the
 * new head image.
 */
package com.talvetor.internet_hospital.my;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talvetor.internet_hospital.common.ImageUploadTask;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.List;

class HeadUploadTask extends ImageUploadTask {
    final HomeMeFragment fragment;

    HeadUploadTask(HomeMeFragment fragment, Activity activity, List list, String path, ProgressDialog dialog) {
        super(activity, list, path,dialog);
        this.fragment = fragment;
    }

    @Override
    public void onUploaded(String url) {
        fragment.progressDialog.cancel();
        // An empty URL closes the dialog without a toast and without updating the profile.
        if(!StringUtils.isEmpty(url)){
            ToastUtils.showToast(fragment.getActivity(),"头像上传成功");
            fragment.updatePersonalInfo(url);
        }
    }
}
