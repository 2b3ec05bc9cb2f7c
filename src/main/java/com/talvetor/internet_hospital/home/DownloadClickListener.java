/*
 * Dialog button handler that starts NewVersionDownloadService with the version's download link,
 * using the task's HomeActivity as the context.
 */
package com.talvetor.internet_hospital.home;

import android.content.DialogInterface;

import com.talvetor.internet_hospital.my.setting.updateVersion.NewVersionDownloadService;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final VersionCheckTask task;
    final VersionInfo versionInfo;

    DownloadClickListener(VersionCheckTask task, VersionInfo versionInfo) {
        this.task = task;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The dialog and the pressed button are ignored; every click starts the same download.
        task.homeActivity.startService(NewVersionDownloadService.newIntent(
                task.homeActivity, versionInfo.getDownloadLink()));
    }
}
