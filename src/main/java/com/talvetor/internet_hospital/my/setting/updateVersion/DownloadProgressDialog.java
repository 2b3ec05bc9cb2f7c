/*
 * Progress dialog fragment for the APK download. onActivityCreated starts
 * NewVersionDownloadService with the URL from the arguments unless it is already running, and
 * binds in both cases. DownloadServiceConnection then stores the service and registers the
 * callback, which updates the bar in KB and dismisses the dialog on finish. onDestroyView
 * unregisters the callback and unbinds; the started service keeps downloading without the dialog.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;

import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class DownloadProgressDialog extends RoboDialogFragment {
    /**
     * Matched against running service class names to tell whether a download is already in
     * progress.
     */
    private static final String SERVICE_CLASS_NAME = NewVersionDownloadService.class.getName();

    public static DialogFragment newInstance(String url) {
        DownloadProgressDialog f = new DownloadProgressDialog();
        Bundle args = new Bundle();
        // onActivityCreated reads the URL back under this same key.
        args.putString("UploadAPKFragment.key.url", url);
        f.setArguments(args);
        f.setStyle(DialogFragment.STYLE_NORMAL, 0);
        return f;
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(this.getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("下载新版本");

        try {
            // Matches the KB values ProgressUpdateRunnable sets as max and progress. The try
            // guards the call, which is absent before API 11; the NewApi suppression above covers
            // the same call.
            dialog.setProgressNumberFormat("%dKB/%dKB");
        } catch (Exception e) {
            // ignored
        }
        return dialog;
    }

    /**
     * Set by DownloadServiceConnection on connect and cleared on disconnect or in onDestroyView;
     * null until the bind completes.
     */
    DownloadService downloadService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        String url = args.getString("UploadAPKFragment.key.url");
        Activity activity = getActivity();
        Intent intent = NewVersionDownloadService.newIntent(activity, url);
        boolean isServiceRuning = isServiceRunning(activity, SERVICE_CLASS_NAME);
        // Starting only when no instance runs keeps a reopened dialog, which carries an empty URL,
        // from queueing another download intent.
        if (!isServiceRuning) {
            activity.startService(intent);
        }
        // Flags of 0 mean the bind does not create the service; the startService call above or the
        // already running instance has to supply it.
        activity.bindService(intent, serviceConnection, 0);
    }

    @Override
    public void onDestroyView() {
        try {
            // Null if the service never connected or already disconnected; then there is no
            // registration to remove.
            if (downloadService != null) {
                downloadService.unregister(callback);
                downloadService = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Activity activity = this.getActivity();

        // Pairs with the bind in onActivityCreated.
        activity.unbindService(serviceConnection);
        super.onDestroyView();
    }

    private final ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    /**
     * One instance is both registered on connect and unregistered in onDestroyView, so the remove
     * matches the add.
     */
    final DownloadCallbackStub callback = new DownloadProgressCallback(this);

    public static boolean isServiceRunning(Context context) {
        return isServiceRunning(context, SERVICE_CLASS_NAME);
    }

    /**
     * Scans every running service for an exact class-name match; an empty list gives false.
     */
    public static boolean isServiceRunning(Context context, String name) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).service.getClassName().equals(name)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

}
