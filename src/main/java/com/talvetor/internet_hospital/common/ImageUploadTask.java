/*
 * Uploads a list of local image files to a server folder one by one and delivers the URLs to
 * onUploaded as a single comma-separated string. initDialog does the uploads inside call().
 * onSuccess casts the URL list, and handleResult joins it after the base class's own success
 * handling. onException cancels the progress dialog passed to the second constructor if it is
 * showing, then shows the error text as a toast.
 */
package com.talvetor.internet_hospital.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.common.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageUploadTask extends DialogAsyncTask {

	@Inject
	private HospitalApi api;

	private ProgressDialog progressDialog;
	private Activity activity;
	private Button button;
	private List<String> paths;
	private String folder;
	protected ImageUploadTask(Activity context, List<String> imgs, String folder) {
		super(context);
		this.paths = imgs;
		this.activity = context;
		this.folder = folder;
	}

	/**
	 * Only this constructor records a progress dialog, so only tasks built with it have a dialog
	 * for onException to cancel.
	 */
	protected ImageUploadTask(Activity context, List<String> imgs, String folder,
			ProgressDialog progressDialog) {
		super(context, false, true);
		this.paths = imgs;
		this.activity = context;
		this.folder = folder;
		this.progressDialog = progressDialog;
	}

	public List<String> initDialog() throws OperationFailedException {
		List<String> urls = new ArrayList<String>();
		// Uploads run in list order and stop at the first missing file or empty URL by throwing,
		// so no partial list is returned.
		for (int i = 0; i < paths.size(); i++) {
			DebugLog.debug("UpLoadFileCommonTask",
					" resp------>call()" + "上传图片途径 imgPath=" + paths.get(i));
			File file = new File(paths.get(i));

			if (!file.exists()) {
				throw new OperationFailedException("路径为" + paths.get(i)
						+ "的图片不存在");
			}
			String url = api.uploadFile(file, folder);
			if (StringUtils.isEmpty(url))
				throw new OperationFailedException("图片上传失败");
			urls.add(url);
		}
		return urls;
	}

	/**
	 * 得到以逗号分隔的图片地址
	 * @param url 以逗号分隔的图片地址
	 */
	public abstract void onUploaded(String url);

	public void handleResult(List<String> t) throws PackageManager.NameNotFoundException,OperationFailedException {
		super.onSuccess(t);

		// A null or empty list throws here. With no paths at all, initDialog returns an empty list
		// and the task fails at this point instead of passing an empty string on.
		if (t != null && t.size() > 0) {
			DebugLog.debug("UpLoadFileCommonTask", "resp----> onSuccess()  urls.size()== " + t.size());
			StringBuffer urls = new StringBuffer();
			for (int i = 0; i < t.size(); i++) {
				// A comma follows every URL but the last: ["a", "b", "c"] becomes "a,b,c".
				if(i == t.size()-1)
					urls.append(t.get(i));
				else
					urls.append(t.get(i)).append(",");
			}
			onUploaded(urls.toString());
		} else {
			throw new OperationFailedException("图片上传失败");
		}
	}

	@Override
	public Object call() throws OperationFailedException {
		return initDialog();
	}
	@Override
	protected void onException(Exception e) {
		super.onException(e);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();// 不要忘记cancel这个progressDialog
			if (button != null) {
				// 取消已经被阻止的提交任务框
				button.setEnabled(true);
			}
		}
		ToastUtils.showToast(activity, ExceptionMessages.getErrorMessage(e));
	}

	@Override
	public void onSuccess(Object data) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		// This is an unchecked cast, and it holds because call() returns the List<String> from
		// initDialog.
		handleResult((List<String>) data);
	}
}
