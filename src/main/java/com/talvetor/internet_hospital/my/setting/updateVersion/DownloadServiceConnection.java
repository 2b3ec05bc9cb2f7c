/*
 * Links the progress dialog to the bound download service. On connect it converts the binder with
 * DownloadServiceStub.asInterface, stores it in the dialog and registers the dialog's callback so
 * progress starts to arrive. On disconnect it clears the stored reference, so onDestroyView skips
 * unregistering.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class DownloadServiceConnection implements ServiceConnection {
    final DownloadProgressDialog dialog;

    DownloadServiceConnection(DownloadProgressDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        dialog.downloadService = DownloadServiceStub.asInterface(service);
        try {
            dialog.downloadService.register(dialog.callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        dialog.downloadService = null;
    }
}
