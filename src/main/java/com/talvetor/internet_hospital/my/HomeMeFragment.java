/*
 * Runs the user's "me" page. It attaches click handlers to the profile rows and reloads the
 * personal record through PersonalInfoLoadTask whenever the fragment starts or is shown again
 * while the user is logged in. Tapping the head picture opens a source dialog. The gallery
 * (request 5) or camera (request 6) result goes to a system crop (request 7). The cropped bitmap
 * is written to userHead.png in the cache directory and uploaded by HeadUploadTask. UpdateInfoTask
 * then saves the returned URL and reloads the record. The helper classes read and write the info,
 * progressDialog, roundImage, mStub, mImageLoader and app fields directly.
 */
package com.talvetor.internet_hospital.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.ImageTransformer;
import com.image.loader.ImageManager;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.address.AllReceiveAddressActivity;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.auth.UserAuthActivity;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.my.personalinfo.PersonalInfoActivity;
import com.talvetor.internet_hospital.my.setting.SettingActivity;
import com.talvetor.internet_hospital.my.systemmessage.SystemMessageActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.AppConfig;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.SdCardFiles;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HomeMeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Web pages that WebShareAcvtiity opens for the help row and the about-us row.
     */
    public static final String ABOUT_US = "http://portal.example/introduce/appabout";
    public static final String HELP = "http://portal.example/introduce/apphelp";

    @InjectView(R.id.my_personalLayout)
     private RelativeLayout personalLayout;
    @InjectView(R.id.auth_layout)
     private RelativeLayout authLayout;
    @InjectView(R.id.receive_address_layout)
     private RelativeLayout receiveAddressLayout;
    @InjectView(R.id.system_info_layout)
     private RelativeLayout systemInfoLayout;

    @InjectView(R.id.help)
     private RelativeLayout help_RL;
    @InjectView(R.id.aboutUs)
     private RelativeLayout aboutUs_RL;
    @InjectView(R.id.setting)
     private RelativeLayout setting_RL;
    @InjectView(R.id.name_Or_goAuth)
     private TextView nameOrAuth;

    @InjectView(R.id.iv_personal_icon)
     private ImageView personalIcon;
    @InjectView(R.id.check_tv)
     private ImageView checkTv;
    /**
     * Package-private because PersonalInfoLoadTask sets its image directly.
     */
    @InjectView(R.id.roundImageView)
    ImageView roundImage;

    /**
     * Also used by PersonalInfoLoadTask for the network fetch, besides the login checks made here.
     */
    @Inject
    HospitalApi mStub;
    /**
     * Created in onCreate and shared with PersonalInfoLoadTask, which draws the downloaded head
     * picture with it.
     */
    ImageManager mImageLoader;
    /**
     * Set in onViewCreated; PersonalInfoLoadTask stores each loaded record through it.
     */
    GuahaoApplication app;
    private boolean hasSetted = false;

    /**
     * Camera output file in the external storage root. PhotoSourceClickListener repeats the same
     * literal, so the two must change together.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Null until the first PersonalInfoLoadTask succeeds; checkInfo and gotoAuth check it before
     * reading any field.
     */
    PersonalInfo info;
    /**
     * Set by postUserPhoto. Cancelled on its failure paths or by HeadUploadTask once the upload
     * ends.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so both the views and the load task can rely on it
        // later.
        mImageLoader = ImageManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_my,container,false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        // Comes first so the injected views are in place before listeners are attached to them;
        // every listener below routes to onClick.
        super.onViewCreated(view,savedInstanceState);
        roundImage.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        systemInfoLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        receiveAddressLayout.setOnClickListener(this);
        help_RL.setOnClickListener(this);
        aboutUs_RL.setOnClickListener(this);
        setting_RL.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        // The cast requires the host to run under GuahaoApplication.
        app = (GuahaoApplication) getActivity().getApplication();
    }

    private void runTask() {
        if (info != null) {
            initHeadPhoto();
            initAuthText();
        }
        new PersonalInfoLoadTask(this,getActivity()).execute();
    }

    /**
     * Requires info to be non-null. When info.isRealNameVerify is 1, the icon and info.name are shown; otherwise the
     * check view and a formatted string with info.loginName are shown.
     */
    final void initAuthText() {
        if (1 == info.isRealNameVerify) {
            personalIcon.setVisibility(View.VISIBLE);
            checkTv.setVisibility(View.GONE);
            nameOrAuth.setText(info.name);
        } else {
            personalIcon.setVisibility(View.GONE);
            checkTv.setVisibility(View.VISIBLE);
            nameOrAuth.setText(getResources().getString(R.string.home_my_auth,info.loginName));
        }
    }

    /**
     * Prefers the head picture saved locally by saveBitmapToFile over the URL in info.headImage, so a
     * fresh upload shows without waiting for the server.
     */
    private void initHeadPhoto() {
        ImageTransformer options = HeadPicTransformerProvider.getHeadPicTransformer(getActivity());
        if (new File(SdCardFiles.publishCacheDir + "userHead.png").exists()) {
            mImageLoader.display(new File(SdCardFiles.publishCacheDir + "userHead.png"), roundImage, options, 0);
        } else {
            mImageLoader.display(info.headImage, roundImage, options);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start while logged in, so coming back from the opened activities shows
        // fresh data. When the user is logged out, nothing is loaded and the views keep their
        // state.
        if(mStub.isLoggedIn()) {
            new PersonalInfoLoadTask(this, getActivity()).execute();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
      super.onHiddenChanged(hidden);
        // Showing a hidden fragment through a FragmentTransaction does not call onStart, so this
        // reload covers that case. Any exception from the login check or the task start is only
        // printed.
        if(!hidden){
            try {
                if (mStub.isLoggedIn()) {
                    new PersonalInfoLoadTask(this, getActivity()).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

  @Override
    public void onClick(View v) {
        // Dispatches by view id. check_tv and auth_layout both lead to gotoAuth.
        switch (v.getId()){
            case R.id.roundImageView:
                userPhotoClick();
                break;
            //跳转到收货地址
            case R.id.receive_address_layout:
                startActivity(AllReceiveAddressActivity.createIntent(getActivity(),"",1));
                break;
            //跳转到认证
            case R.id.check_tv:
                gotoAuth();
                break;
            //跳转到系统通知
            case R.id.system_info_layout:
                startActivity(SystemMessageActivity.createIntent(getActivity()));
                break;
            //跳转到个人信息界面
            case R.id.my_personalLayout:
                startActivity(PersonalInfoActivity.newIntent(getActivity(),2));
                break;
            //跳转到认证
            case R.id.auth_layout:
                gotoAuth();
                break;
            //跳转到设置界面
            case R.id.setting:
                // If info is loaded but info.loginName is empty, the click does nothing. If info is not
                // loaded, a load starts and settings opens with an empty string.
                if(checkInfo()){
                    if (!StringUtils.isEmpty(info.loginName)){
                        startActivity(SettingActivity.newIntent(getActivity(), info.loginName));
                    }
                }else{
                    startActivity(SettingActivity.newIntent(getActivity(),""));
                }
                break;
            case R.id.help:
                startActivity(WebShareAcvtiity.createIntent(getActivity(), HELP, false, 0));
                break;
            case R.id.aboutUs:
                startActivity(WebShareAcvtiity.createIntent(getActivity(), ABOUT_US, false, 0));
                break;

        }
    }

    private void gotoAuth() {
        // Adding an empty string to the number always gives non-empty text, so the outcome depends
        // on checkInfo. With no info loaded, the first click only starts a load, and the user must
        // tap again.
        if (checkInfo() && !StringUtils.isEmpty(info.isRealNameVerify + "")) {
            startActivity(UserAuthActivity.newIntent(getActivity(), info.isRealNameVerify, info.identityCard, info.name, info.noPassReason));
        }
    }

    /**
     * Returns whether info is loaded. When it is not, a load is started as a side effect, but this
     * call still returns false.
     */
    private boolean checkInfo(){
        boolean flag = false;
        if(info != null){
            flag = true;
        } else{
            new PersonalInfoLoadTask(this,getActivity()).execute();
        }
        return flag;
    }
    /**
     * 点击选择上传图片来源
     */
    public void userPhotoClick(){
        // Index 0 is the gallery and index 1 the camera. PhotoSourceClickListener maps these
        // indexes to request codes 5 and 6, so the array order must match it.
        final String tack_photo[] = {"从相册选择","新拍摄一张"};

        new AlertDialog.Builder(getActivity()).setTitle("请选择照片来源?")
                .setItems(tack_photo,new PhotoSourceClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this))
                .create()
                .show();

    }


    //处理选择好的图片
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 5 for the gallery, 6 for the camera and 7 for the crop.
        if (resultCode==Activity.RESULT_OK) {
            // The gallery, camera and crop intents are started through getActivity(), so their
            // results reach the host activity first. This method sees them only if that activity
            // passes them on with the same codes.
            switch (requestCode) {
                case 5://选择本地相册图片
                    // Null data means no image was picked, and nothing happens.
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                case 6://相机拍摄
                    // The camera was given the faceImage.jpg output only when storage was mounted,
                    // so with no card there is no file to crop.
                    if(AppConfig.isSdCardMounted()){
                        startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    }else{
                       ToastUtils.showToast(getActivity(),"未找到存储卡，无法存储照片！");
                    }
                    break;
                case 7:
                    // The cropped bitmap arrives inside data because startPhotoZoom set
                    // return-data.
                    if(data!=null){
                        //获取裁剪好的图片
                        postUserPhoto(data);
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪返回图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 200×200 pixels, returned inline as a bitmap rather than
        // written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        //系统提供裁剪功能
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        // 图片的宽高
        intent.putExtra("outputX",200);
        intent.putExtra("outputY",200);
        intent.putExtra("return-data",true);
        // Request 7 sends the crop result to postUserPhoto through onActivityResult.
        getActivity().startActivityForResult(intent,7);
    }

    private void postUserPhoto(Intent data){
        //在onActivityResult中获取缩略图（即：新生成的抠好的图片）
        Bundle bundle = data.getExtras();
        // Shown before any checks, so every path must cancel it: here on a missing bitmap or a
        // failed write, otherwise in HeadUploadTask.
        progressDialog = ProgressDialog.show(getActivity(), null, "正在上传...");
        if(bundle!=null){
            // Reads the "data" extra, where the crop returns its bitmap when return-data is set.
            Bitmap bitmap = bundle.getParcelable("data");
            if(null==bitmap){
                progressDialog.cancel();
                ToastUtils.showToast(getActivity(),"头像上传失败");
            }else {
                try {
                    String imagePath = saveBitmapToFile(bitmap);
                    if(!StringUtils.isEmpty(imagePath)){
                        List<String> list = new ArrayList<String>();
                        list.add(imagePath);
                        // The progress dialog is handed over here, and HeadUploadTask cancels it
                        // when the upload finishes. The list holds the single saved file path.
                        new HeadUploadTask(this,getActivity(),list, "/file/uploaduserhead.json",progressDialog).execute();
                    }
                } catch (IOException e) {
                   e.printStackTrace();
                   progressDialog.cancel();
                   ToastUtils.showToast(getActivity(),"头像上传失败");
                }
            }
        }else{
            progressDialog.cancel();
            ToastUtils.showToast(getActivity(),"头像上传失败");
        }


    }

    /**
     * Writes b as a PNG to userHead.png in SdCardFiles.publishCacheDir, creating the directory if
     * needed, and returns the full path. Any write error is thrown as IOException to
     * postUserPhoto. initHeadPhoto prefers this same file over the server URL.
     */
    public String saveBitmapToFile(Bitmap b) throws IOException{
       File f = new File(SdCardFiles.publishCacheDir);
        if(!f.exists()){
            f.mkdirs();
        }
        // Plain concatenation, so publishCacheDir must already end with a path separator.
        String filePath = SdCardFiles.publishCacheDir + "userHead.png";
        File file = new File(filePath);
        // Overwrites any earlier head picture at this path.
        FileOutputStream bitmapOut = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(bitmapOut);
        try {
            // The quality value 90 is ignored for PNG, which is lossless. Closing bos in finally
            // also closes bitmapOut.
            b.compress(Bitmap.CompressFormat.PNG,90,bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return filePath;
    }

    final void updatePersonalInfo(String url) {
        // Sends only the head image URL; the empty strings fill the nickname, mobile and
        // check-code slots. UpdateInfoTask reloads the record once the update answers.
        new UpdateInfoTask(this, getActivity(), "", url, "", "").execute();
    }

}
