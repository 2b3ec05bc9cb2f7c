/*
 * Service-side Binder for DownloadService. It decodes register and unregister transactions and
 * hands the callback to the methods a subclass such as ServiceBinder implements. Callers get a
 * DownloadService through asInterface, which returns this object itself within the same process
 * and a DownloadServiceProxy across processes.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements DownloadService {

    public DownloadServiceStub() {
        // Attaching the descriptor lets asInterface return this object directly to callers in the
        // same process.
        this.attachInterface(this, "com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
    }

    /**
     * Cast an IBinder object into an com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService interface, generating a proxy if needed.
     */
    public static DownloadService asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
        if (((iin != null) && (iin instanceof DownloadService))) {
            return ((DownloadService) iin);
        }
        return new DownloadServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
                return true;
            }
            case 1: {
                data.enforceInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
                DownloadCallback _arg0;
                // The incoming binder becomes a DownloadCallback again. Null stays null, a binder
                // from this process yields the original callback object, and a remote one yields a
                // new DownloadCallbackProxy that forwards calls to it. Case 2 converts the same
                // way.
                _arg0 = DownloadCallbackStub.asInterface(data.readStrongBinder());
                this.register(_arg0);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadService");
                DownloadCallback _arg0;
                _arg0 = DownloadCallbackStub.asInterface(data.readStrongBinder());
                this.unregister(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
