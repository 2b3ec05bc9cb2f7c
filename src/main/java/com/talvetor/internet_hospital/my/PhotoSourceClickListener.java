/*
 * Starts the image source picked in the head-picture dialog. Index 0 opens a content picker for
 * images with request code 5; index 1 opens the camera with request code 6. Both are launched on
 * the host activity, and HomeMeFragment.onActivityResult sends either result to the crop step.
 */
package com.talvetor.internet_hospital.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.talvetor.internet_hospital.util.AppConfig;

import java.io.File;

class PhotoSourceClickListener implements DialogInterface.OnClickListener {
    final HomeMeFragment fragment;

    PhotoSourceClickListener(HomeMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //系统常量， 启动相册
        if(which==0){
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            fragment.getActivity().startActivityForResult(pickIntent, 5);
        }
        //系统常量，打开相机，用户拍照
        if(which==1){
            // The camera gets no output file when storage is not mounted, and for that case
            // onActivityResult shows an error toast instead of cropping.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定摄像头存储地址
            if(AppConfig.isSdCardMounted()){
                // Must name the same file as HomeMeFragment.IMAGE_FILE_NAME, which
                // onActivityResult reads back for request 6.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
            }

            fragment.getActivity().startActivityForResult(captureIntent, 6);
        }

    }
}
