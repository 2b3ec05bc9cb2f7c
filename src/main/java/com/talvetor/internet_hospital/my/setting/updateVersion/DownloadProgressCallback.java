/*
 * Receives the service's progress and finish calls and posts them to the UI thread of the dialog's
 * activity as ProgressUpdateRunnable or DismissDialogRunnable. The percent argument is dropped;
 * only the byte counts are passed on.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

class DownloadProgressCallback extends DownloadCallbackStub {
    final DownloadProgressDialog dialog;

    DownloadProgressCallback(DownloadProgressDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onFinish(int result) {
        dialog.getActivity().runOnUiThread(new DismissDialogRunnable(this, result));
    }

    @Override
    public void onProgress(int progress, long downloadSize, long fileSize) {
        dialog.getActivity()
                .runOnUiThread(new ProgressUpdateRunnable(this, fileSize, downloadSize));
    }

}
