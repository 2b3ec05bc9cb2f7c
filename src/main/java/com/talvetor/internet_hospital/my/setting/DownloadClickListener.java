/*
 * Positive-button listener for the new-version dialog. It opens a DownloadProgressDialog for the
 * version's download link, which starts or binds the download service. The fragment is shown on
 * the setting activity's support fragment manager with no tag.
 */
package com.talvetor.internet_hospital.my.setting;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.talvetor.internet_hospital.my.setting.updateVersion.DownloadProgressDialog;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	final VersionInfo versionInfo;

	DownloadClickListener(SettingActivity activity, VersionInfo versionInfo) {
		this.activity = activity;
		this.versionInfo = versionInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogFragment newInstance = DownloadProgressDialog
				.newInstance(versionInfo.getDownloadLink());
		newInstance.show(activity.getSupportFragmentManager(), null);
	}
}
