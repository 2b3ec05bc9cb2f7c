/*
 * Remote interface for adding and removing download callbacks. DownloadServiceProxy and
 * DownloadServiceStub implement it across processes.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadService extends  IInterface{
    void register(DownloadCallback callback) throws RemoteException;
    void unregister(DownloadCallback callback) throws RemoteException;
}
