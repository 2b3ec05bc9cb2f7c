/*
 * Fetches the server's version info through the setting screen's API stub and compares its version
 * code with the installed app's versionCode. A newer server code shows the update icon and hides
 * the text; otherwise the text says the app is already current. With showUpdateDialog true, the
 * result then goes to SettingActivity.showVersionInfo, which repeats the comparison and chooses
 * between a download dialog and a toast.
 */
package com.talvetor.internet_hospital.my.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class CheckVersionTask extends DialogAsyncTask {

    final SettingActivity activity;
    private boolean showUpdateDialog;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return fetchVersionInfo();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        handleSuccess((VersionInfo) result);
    }

    protected CheckVersionTask(SettingActivity activity, Activity context,
            boolean showUpdateDialog) {
        super(context);
        this.activity = activity;
        this.showUpdateDialog = showUpdateDialog;
    }

    public VersionInfo fetchVersionInfo() throws OperationFailedException, JSONException {
        return activity.mStub.getVersionInfo();
    }

    protected void handleSuccess(VersionInfo result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        // Strictly less: equal codes count as up to date. Example: installed 12 and server 13
        // shows the icon; installed 13 and server 13 shows the text.
        if (activity.getSdcardMessage() < result
                .getVersionCode()) {
            activity.versionIcon.setVisibility(View.VISIBLE);
            activity.versionText.setVisibility(View.GONE);

        } else {
            activity.versionIcon.setVisibility(View.GONE);
            activity.versionText.setVisibility(View.VISIBLE);
            activity.versionText.setText("已是最新版本");
        }
        if (showUpdateDialog) {
            activity.showVersionInfo(result);
        }
    }

}
