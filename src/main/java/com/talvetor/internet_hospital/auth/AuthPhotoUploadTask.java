/*
 * Uploads the chosen ID photos and, when the upload returns a non-empty result, passes that result
 * as the photo URLs to AuthSubmitTask along with the fragment's validated name and ID number.
 */
package com.talvetor.internet_hospital.auth;

import android.app.Activity;

import com.talvetor.internet_hospital.common.ImageUploadTask;
import com.talvetor.internet_hospital.util.StringUtils;

import java.util.List;

class AuthPhotoUploadTask extends ImageUploadTask {


    final UserAuthNOFragment fragment;

    AuthPhotoUploadTask(UserAuthNOFragment fragment,Activity activity,
                        List<String> paths, String url) {
        super(activity,paths, url);
        this.fragment = fragment;
    }

    @Override
    public void onUploaded(String result) {
       // An empty result starts no submission, so the form stays open.
       if(!StringUtils.isEmpty(result)){
           new AuthSubmitTask(fragment,fragment.getActivity(),fragment.username,fragment.identityCard,result).execute();
       }
    }
}
