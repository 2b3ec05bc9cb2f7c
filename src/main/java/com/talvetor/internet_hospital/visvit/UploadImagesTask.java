/*
 * Uploads the chosen consult photos. In onUploaded it stores the result in
 * FillOrderActivity.uploadedUrl and starts SubmitOrderTask, so the order goes out only after the
 * upload.
 */
package com.talvetor.internet_hospital.visvit;

import android.app.Activity;

import com.talvetor.internet_hospital.common.ImageUploadTask;

import java.util.List;

class UploadImagesTask extends ImageUploadTask {
	final FillOrderActivity activity;

	UploadImagesTask(FillOrderActivity activity, Activity hostActivity,
			List images, String path) {
		super(hostActivity, images, path);
		this.activity = activity;
	}

	@Override
	public void onUploaded(String result) {
		activity.uploadedUrl = result;
		new SubmitOrderTask(activity, activity).execute();
	}
}
