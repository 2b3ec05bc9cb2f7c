/*
 * Fetches version information from the injected HospitalApi in the background and, on success,
 * decides between a non-cancelable forced update dialog and an optional one. The forced dialog is
 * chosen when the installed numeric version is below the value from getFileSize. The optional
 * dialog appears when the server's version code exceeds the installed one; its download button
 * uses DownloadClickListener.
 */
package com.talvetor.internet_hospital.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

class VersionCheckTask extends RoboAsyncTask {
	final HomeActivity homeActivity;

	@Override
	public Object call() throws OperationFailedException, JSONException {
		return fetchVersionInfo();
	}

	@Override
	protected void onSuccess(Object v) throws Exception {
		handleVersionInfo((VersionInfo) v);
	}

	protected VersionCheckTask(HomeActivity homeActivity, Context context) {
		super(context);
		this.homeActivity = homeActivity;
	}

	public VersionInfo fetchVersionInfo() throws OperationFailedException,
			JSONException {
		return homeActivity.stub.getVersionInfo();
	}

	protected void handleVersionInfo(VersionInfo versionInfo)
			throws Exception {
		// The base handler runs first, then the checking flag is cleared.
		super.onSuccess(versionInfo);
		homeActivity.isUpdateChecking = false;
		// The forced check wins: when it holds, the optional comparison is not evaluated.
		if (homeActivity.isVersionBelow(versionInfo.getFileSize())) {
			showForcedUpdateDialog(versionInfo);
		} else if (versionInfo.getVersionCode() > getCurrentVersionCode()) {
			showOptionalUpdateDialog(versionInfo);
		}
	}

	private void showOptionalUpdateDialog(final VersionInfo versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage("版本号：" + versionInfo.getVersionName() + "\n"
				+ "更新内容：" + versionInfo.getUpdateContent());
		builder.setPositiveButton("立即更新", new DownloadClickListener(
				VersionCheckTask.this, versionInfo));
		builder.setNegativeButton("取消", new DismissDialogListener(
				VersionCheckTask.this));

		builder.create().show();
	}

	private void showForcedUpdateDialog(final VersionInfo versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage("版本号：" + versionInfo.getVersionName() + "\n"
				+ "更新内容：" + versionInfo.getUpdateContent());
		// The dialog cannot be dismissed with the back key or by an outside touch, so one of its
		// two buttons must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new UpdateDialogListener(
				VersionCheckTask.this, versionInfo));
		builder.setNegativeButton("关闭", new ExitDialogListener(
				VersionCheckTask.this));

		builder.create().show();
	}

	/**
	 * Reads the installed package's versionCode; a NameNotFoundException propagates out of
	 * handleVersionInfo.
	 */
	private int getCurrentVersionCode() throws PackageManager.NameNotFoundException {
		PackageInfo packageInfo = null;
		packageInfo = homeActivity.getPackageManager().getPackageInfo(
				homeActivity.getPackageName(), 0);
		return packageInfo.versionCode;
	}
	
}
