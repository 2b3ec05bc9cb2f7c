/*
 * Service-to-client callback: onProgress per written chunk with percent and byte counts, onFinish
 * with 0 or -1.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadCallback extends IInterface {

    void onProgress(int progress, long downloadSize, long fileSize) throws RemoteException;

    void onFinish(int result) throws RemoteException;
}
