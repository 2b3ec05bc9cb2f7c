/*
 * Client side of DownloadService: register and unregister send the callback's binder to the
 * service as transactions 1 and 2, and DownloadServiceStub.onTransact dispatches them. Each call
 * waits for the reply and rethrows any reported exception. Both Parcels are recycled in finally,
 * even when transact fails.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DownloadServiceProxy implements DownloadService {

    private IBinder remote;

    DownloadServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void register(DownloadCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
            // A null callback is sent as a null binder, and the stub turns it back into a null
            // DownloadCallback. Otherwise the callback's own binder is sent, so the receiving side
            // can call back into it.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregister(DownloadCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
