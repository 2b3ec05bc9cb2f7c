/*
 * Update-dialog button handler that opens a download-progress dialog for the version's download
 * link, shown through the home activity's support fragment manager.
 */
package com.talvetor.internet_hospital.home;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.talvetor.internet_hospital.my.setting.updateVersion.DownloadProgressDialog;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;

/**
 * 对话框监听事件
 * 
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {

	final VersionCheckTask owner;
	final VersionInfo versionInfo;

	UpdateDialogListener(VersionCheckTask owner, VersionInfo versionInfo) {
		this.owner = owner;
		this.versionInfo = versionInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogFragment downloadProgressDialog = DownloadProgressDialog.newInstance(
				versionInfo.getDownloadLink());
		// Non-cancelable, so a back press or an outside tap cannot close the progress dialog.
		downloadProgressDialog.setCancelable(false);
		// A null tag is passed, so the fragment manager cannot later look this dialog up by tag.
		downloadProgressDialog.show(
				owner.homeActivity.getSupportFragmentManager(), null);
	}

}
