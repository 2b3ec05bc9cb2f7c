/*
 * Fetches the signed-in user's personal record in the background and pushes it into
 * HomeMeFragment. call() asks the fragment's HospitalApi for the info. onSuccess stores the info
 * on the fragment, redraws the head picture, saves the info on the application and refreshes the
 * verification text. New instances are started by the fragment's onStart and onHiddenChanged, by
 * checkInfo, and by UpdateInfoTask after an update.
 */
package com.talvetor.internet_hospital.my;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.image.loader.ImageTransformer;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.TextCodec;

import org.json.JSONException;

class PersonalInfoLoadTask extends DialogAsyncTask {

    final HomeMeFragment fragment;

    protected PersonalInfoLoadTask(HomeMeFragment fragment, Activity activity) {
        super(activity, false, true);
        this.fragment = fragment;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    public PersonalInfo initDialog() throws OperationFailedException, JSONException {
       return fragment.mStub.getPersonalInfo(true);
    }

    @Override
    protected void onSuccess(Object o) throws PackageManager.NameNotFoundException, OperationFailedException {
        showPersonalInfo((PersonalInfo)o);
    }

    protected void showPersonalInfo( PersonalInfo info) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(info);
        ImageTransformer options = HeadPicTransformerProvider.getHeadPicTransformer(fragment.getActivity());
        // A null result leaves fragment.info and all views unchanged.
        if(info != null){
            fragment.info = info;
            // The default picture is shown first, so the previous image does not stay up while the
            // new one downloads.
            fragment.roundImage.setImageResource(R.drawable.user_default_photo);
            // Uses a URL derived from info.headImage with "big_", unlike initHeadPhoto, which uses info.headImage
            // as is.
            fragment.mImageLoader.display(TextCodec.identityWithKey(info.headImage,"big_"), fragment.roundImage, options);
            fragment.app.savePersonalInfo(info);
            // Runs after fragment.info is assigned, because initAuthText requires a non-null info.
            fragment.initAuthText();
        }
    }
}
