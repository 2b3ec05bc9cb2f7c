/*
 * Runs on the UI thread and sets the progress dialog's max and progress in KB. When the fragment
 * has no dialog, getDialog returns null and nothing is updated.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.app.ProgressDialog;

class ProgressUpdateRunnable implements Runnable {
    final DownloadProgressCallback owner;
    final long fileSize;
    final long downloadSize;

    ProgressUpdateRunnable(DownloadProgressCallback owner, long fileSize, long downloadSize) {
        super();
        this.owner = owner;
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
    }

    @Override
    public void run() {
        ProgressDialog dialog = (ProgressDialog) (owner.dialog.getDialog());

        if (dialog != null) {
            // The int cast applies before the division: 5,242,880 bytes becomes max 5120, and
            // 1,048,576 downloaded becomes progress 1024.
            dialog.setMax((int) fileSize / 1024);
            dialog.setProgress((int) downloadSize / 1024);
        }
    }
}
