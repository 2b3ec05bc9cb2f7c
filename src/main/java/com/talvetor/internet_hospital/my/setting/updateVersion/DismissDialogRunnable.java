/*
 * Runs on the UI thread when the download ends and dismisses the progress dialog, allowing state
 * loss so it works after the activity saved state. Both 0 and -1 dismiss it alike.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

class DismissDialogRunnable implements Runnable {

    final DownloadProgressCallback owner;
    final int result;

    DismissDialogRunnable(DownloadProgressCallback owner, int result) {
        super();
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != 0) {

        }
        owner.dialog.dismissAllowingStateLoss();
    }
}
