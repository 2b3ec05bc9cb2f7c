/*
 * Sends a profile update built from a nickname, head image URL, mobile number and check code. When
 * the result arrives, it starts a PersonalInfoLoadTask so the page shows the saved data.
 */
package com.talvetor.internet_hospital.my;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractStringUploadTask;

class UpdateInfoTask extends AbstractStringUploadTask{

    final HomeMeFragment fragment;

    UpdateInfoTask(HomeMeFragment fragment, Activity activity, String nickname, String headImageUrl, String mobile, String checkCode) {
        super(activity, nickname, headImageUrl, mobile, checkCode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        // The reload runs no matter what the result string holds.
        new PersonalInfoLoadTask(fragment, fragment.getActivity()).execute();
    }
}
