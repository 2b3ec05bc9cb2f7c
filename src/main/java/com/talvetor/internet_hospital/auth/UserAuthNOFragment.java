/*
 * Collects a patient's name, ID card number and one ID photo, validates them, and starts the
 * upload-then-submit chain. The name field is prefilled from the application's stored personal
 * info. The embedded PhotoSelectFragment supplies the photo paths and reports count changes, which
 * switch between the form and the photo view. On submit, checkParams stores username and
 * identityCard on this fragment; AuthPhotoUploadTask then uploads the photo, and AuthSubmitTask
 * reads those two fields and mStub.
 */
package com.talvetor.internet_hospital.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.widget.PhotoNumsListener;
import com.talvetor.internet_hospital.widget.PhotoSelectFragment;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class UserAuthNOFragment extends BaseFragment implements View.OnClickListener,PhotoNumsListener {

    private static final int DEFAULT_MAX_IMG_WIDTH = 640;
    private static final int DEFAULT_MAX_IMG_HEIGHT = 960;
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    public static final String EXTRA_PREVIEW = "previewImage";
    public static final int PREVIEW_IMAGE_ACTIVITY = 5;
    public static final int POPUP_PHOTO_ACTIVITY = 6;

    @InjectView(R.id.auth_home_btn)
    private ImageView backImg;
    @InjectView(R.id.doctor_auth_layout)
    private LinearLayout doctorAuthLayout;
    @InjectView(R.id.photo_fragment)
    private FrameLayout photoFragment;
    @InjectView(R.id.upload_photo_btn)
    private ImageView uploadPhoto;
    @InjectView(R.id.auth_submit)
    private TextView submit;
    @InjectView(R.id.et_autn_name)
    private EditText name;
    @InjectView(R.id.et_autn_cardNo)
    private EditText cardNo;

    /**
     * These are package-visible so AuthPhotoUploadTask can read them. They hold the trimmed values
     * from the last checkParams call, not the live contents of the input fields.
     */
    String username;
    String identityCard;
    PersonalInfo info;
    GuahaoApplication application;

    /**
     * AuthSubmitTask reaches this injected stub through the fragment to send the authentication
     * request.
     */
    @Inject
    HospitalApi mStub;
    private PhotoSelectFragment mPhotoSelectFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_auth_no, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadPhoto.setOnClickListener(this);
        backImg.setOnClickListener(this);
        submit.setOnClickListener(this);

        initText();

        // The picker is placed into the photo_fragment container through the activity's fragment
        // manager. Setting this fragment as its listener lets onChanged switch views, and the cap
        // of one limits the selection to a single ID photo.
        mPhotoSelectFragment = new PhotoSelectFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.photo_fragment, mPhotoSelectFragment).commit();

        mPhotoSelectFragment.setOnPhotoNumsChangedListener(this);
        mPhotoSelectFragment.setMaxPics(1);
    }

    private void initText() {
        application = (GuahaoApplication) getActivity().getApplication();
        info = application.getUserData().getPersonalInfo();
        // Without stored personal info, the name field stays empty for the user to fill in.
        if(info != null){
            name.setText(info.name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auth_home_btn:
                getActivity().finish();
                break;
            case R.id.auth_submit:
                    ArrayList<String> list = mPhotoSelectFragment.getImgs();
                    // checkParams already rejects a null or empty list, so the size check that
                    // follows only repeats that guard before the upload starts.
                    if(checkParams(list)){
                        if(list!=null && list.size()>0)
                        postFileAuthName(list);
                    }
                break;
            case R.id.upload_photo_btn:
                if (mPhotoSelectFragment != null) {
                    mPhotoSelectFragment.startLoadImg();
                }
                break;
        }
    }

    private boolean checkParams(ArrayList<String> list){

        // Trimming makes input that is only spaces count as empty, so it fails the first check.
        username = name.getText().toString().trim();
        identityCard = cardNo.getText().toString().trim();

        boolean flag = false;
        // The checks run in order and stop at the first failure, so only one toast appears: name
        // present, then ID present, then ID format per IdCardValidator, then at least one photo.
        if(username == null || "".equals(username)){
            ToastUtils.showToast(getActivity(), "姓名不能为空");
        }else if(identityCard == null || "".equals(identityCard)){
            ToastUtils.showToast(getActivity(), "身份证不能为空");
        }else if(!IdCardValidator.isValidIdCard(identityCard)){
            ToastUtils.showToast(getActivity(), "身份证号码格式不正确，请重新输入");
        }else if(list == null || list.size() <=0){
            ToastUtils.showToast(getActivity(), "请上传身份证照片");
        }else{
            flag = true;
        }

        return flag;
    }

    /**
     * Shows the form again and hides the photo area; onChanged calls this when the photo count
     * drops to zero.
     */
    public void hidePhotoFragment(){
        doctorAuthLayout.setVisibility(View.VISIBLE);
        photoFragment.setVisibility(View.GONE);
    }

    public void showPhotoFragment(){
        doctorAuthLayout.setVisibility(View.GONE);
        photoFragment.setVisibility(View.VISIBLE);
    }

    private void postFileAuthName(ArrayList<String> arrayList) {
        // The result string from this upload is what AuthSubmitTask later sends as the photo URLs.
        new AuthPhotoUploadTask(this,getActivity(),arrayList,"/file/uploadpatientaudit.json").execute();
    }


    @Override
    public void onChanged(int photoNums) {
        // Any selected photo (at most 1 under the cap) switches to the photo view, and a count of
        // zero restores the form.
        if(photoNums > 0){
            showPhotoFragment();
        }else{
            hidePhotoFragment();
        }
    }
}
