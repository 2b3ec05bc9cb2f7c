/*
 * Handles each queued download intent on the intent service's worker thread. initDownload prepares
 * the notification builder and target file, then onHandleIntent streams the HTTP body into that
 * file, updating the notification and broadcasting progress per chunk. After the signature check
 * it reports 0 and opens the system installer; any exception instead reports -1 and posts a
 * failure notice. Clients bind through onBind and get the single ServiceBinder. Both broadcast
 * methods walk the callbacks list of registered DownloadCallbacks.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.util.IntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import roboguice.service.RoboIntentService;

/**
 * Downloads the update APK to the app's own storage and reports progress through a notification
 * and the registered DownloadCallbacks. It launches the installer only if the APK's signature
 * matches the installed app.
 */
public class NewVersionDownloadService extends RoboIntentService {

    /**
     * onHandleIntent reads the link under this key, so the IntentBuilder used in newIntent has to
     * store it under the same key.
     */
    private static final String EXTRA_DOWNLOAD_LINK = "com.talvetor.internet_hospital.extra.DOWNLOAD_LINK";

    public static Intent newIntent(Activity activity, String downloadLink_) {
        return new IntentBuilder(activity, NewVersionDownloadService.class).setDownloadLink(
                downloadLink_).getIntent();
    }

    private String downloadLink;

    /**
     * RemoteCallbackList drops entries whose remote process dies and allows only one broadcast at
     * a time.
     */
    final RemoteCallbackList<DownloadCallback> callbacks = new RemoteCallbackList<DownloadCallback>();
    /**
     * onBind returns this single instance for every intent.
     */
    private final DownloadServiceStub binder = new ServiceBinder(this);
    private File apkFile;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Progress, the cancel on success and the failure notice all use this id, so each replaces the
     * previous one.
     */
    final int NOTIFICATION_ID = 345738745;

    public NewVersionDownloadService() {
        super("Download");
    }

    /**
     * Runs at the start of every handled intent, so the builder and target file are set up again
     * for each download. The file name is fixed, so each download replaces the last.
     */
    private void initDownload() {

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher).setTicker("正在下载更新").setContentTitle("示例应用正在下载更新...");
        // mkdir creates only this last folder, not missing parents. The folder is the app's own, so
        // no other app can replace the APK between the signature check and the install.
        File installDir = new File(getFilesDir(),
                "SampleApp");
        if (!installDir.exists()) {
            installDir.mkdir();
        }
        apkFile = new File(installDir, "示例应用.apk");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read fresh for each queued intent.
        downloadLink = intent.getStringExtra(EXTRA_DOWNLOAD_LINK);
        initDownload();
        URL url;
        FileOutputStream fosw = null;
        HttpURLConnection conection = null;
        InputStream is = null;
        try {
            // The link goes through ServerConfig.resolveUrl before URL parsing; a malformed result
            // throws into the catch below.
            url = new URL(ServerConfig.resolveUrl(downloadLink));
            conection = (HttpURLConnection) url
                    .openConnection();
            // Opening the stream truncates any earlier APK at this path.
            fosw = new FileOutputStream(apkFile);
            // A missing Content-Length header makes parseInt receive null, and a non-numeric value
            // also throws NumberFormatException; both take the failure path. Sizes beyond int
            // range fail the same way.
            int fileSize = Integer.parseInt(conection
                    .getHeaderField("Content-Length"));
            // Integer division: 5,242,880 bytes shows 5120KB.
            notificationBuilder.setContentText("软件包大小：" + fileSize / 1024 + "KB");
            notificationBuilder.setProgress(fileSize, 0, false);

            is = conection.getInputStream();
            int len = 0;
            // 10 KB buffer; each read that returns data costs one notification update and one
            // callback broadcast.
            byte[] buffer = new byte[10 * 1024];

            int downloadSize = 0;
            while ((len = is.read(buffer)) != -1) {
                fosw.write(buffer, 0, len);// 写数据
                downloadSize += len;
                notificationBuilder.setProgress(fileSize, downloadSize, false);

                // Rebuilt on every chunk; it wraps an empty Intent, and FLAG_IMMUTABLE keeps the
                // receiver from changing it.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        this, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setContentText(String.format("已下载(%dKB/%dKB)...",
                        downloadSize / 1024, fileSize / 1024));
                Notification n = notificationBuilder.build();
                // FLAG_NO_CLEAR stops the user from swiping the progress notification away during
                // the download.
                n.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(NOTIFICATION_ID, n);

                broadcastProgress(downloadSize, fileSize);
            }
            // Flushed so the signature check parses the whole file; the stream itself stays open
            // until the finally block.
            fosw.flush();
            // On a mismatch the file is deleted and the throw lands in the catch below, which
            // reports -1 and posts the failure notice, so no installer starts.
            if (!matchesInstalledSignature(apkFile)) {
                apkFile.delete();
                throw new SecurityException("APK signature does not match installed package");
            }
            // 0 tells registered dialogs to dismiss; the progress notification is removed before
            // the installer opens.
            broadcastResult(0);
            notificationManager.cancel(NOTIFICATION_ID);
            // 开始安装
            // From Android 7 the installer reads the file through the FileProvider; older
            // installers take only file URIs, so the checked file is made readable to them.
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".update" and has to match a FileProvider
                // declared for that authority.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".update", apkFile);
            } else {
                apkFile.getParentFile().setExecutable(true, false);
                apkFile.setReadable(true, false);
                uri = Uri.fromFile(apkFile);
            }
            Intent intent_ = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a service; the read grant lets the
            // installer open the content URI.
            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent_.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            startActivity(intent_);
        } catch (Exception e) {
            e.printStackTrace();

            broadcastResult(-1);
            notificationManager.notify(
                    NOTIFICATION_ID,
                    new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("下载更新失败").build());
        } finally {
            try {

                // Flush and close have their own try, so a failure here does not stop the input
                // stream and connection below from being closed.
                fosw.flush();
                fosw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conection != null) {
                conection.disconnect();
            }
        }

    }

    /**
     * The archive must parse, carry signatures and declare this app's package name. Its signature
     * array must then equal the installed one element by element, in order. Any missing piece or a
     * failed lookup gives false.
     */
    private boolean matchesInstalledSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder(intent);
    }

    /**
     * The intent is not used; every bind gets the same binder.
     */
    public Binder createBinder(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // kill unregisters every callback and makes later registrations fail once the service is
        // ending.
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * Called once per chunk read, with the running total and the header size.
     */
    private void broadcastProgress(long downloadSize, long fileSize) {
        int n = callbacks.beginBroadcast();
        // Percent of bytes received, truncated by the int cast; the 0.5 is added to the byte
        // count, not to the percent. Example: 1,048,576 of 5,242,880 bytes gives about 20.00001,
        // cast to 20. A fileSize of 0 divides to infinity, which the cast turns into
        // Integer.MAX_VALUE.
        int currentProgress = (int) ((downloadSize + 0.5) / fileSize * 100.0);
        for (int i = 0; i < n; i++) {
            try {
                // A RemoteException from one callback is printed, and the remaining callbacks
                // still receive the update.
                callbacks.getBroadcastItem(i).onProgress(currentProgress, downloadSize, fileSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Every beginBroadcast needs this call, or the next beginBroadcast fails.
        callbacks.finishBroadcast();
    }

    /**
     * Reports the outcome: 0 once the signature check passes, -1 from the failure path.
     */
    private void broadcastResult(int result) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onFinish(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }
}
