/*
 * Receiving half of the download callback channel: a Binder that decodes incoming transactions and
 * passes them to the onProgress and onFinish a subclass supplies. asInterface turns any IBinder
 * into a DownloadCallback. It returns the local object itself when the binder lives in this
 * process and wraps it in DownloadCallbackProxy otherwise. The transaction codes and the
 * descriptor string must stay in step with the proxy.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 文件下载回调
 */
    public abstract class DownloadCallbackStub extends Binder implements DownloadCallback{

        public DownloadCallbackStub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // within the same process instead of building a proxy.
            this.attachInterface(this, "com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
        }

        /**
         * Cast an IBinder object into an com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback interface, generating a proxy if needed.
         */
        public static DownloadCallback asInterface(android.os.IBinder obj) {
            // A null binder, such as the one DownloadServiceProxy writes for a null callback,
            // becomes a null callback.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
            if (((iin != null) && (iin instanceof DownloadCallback))) {
                return ((DownloadCallback) iin);
            }
            return new DownloadCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
                    return true;
                }
                case 1: {
                    // Rejects a parcel whose interface token differs from the one the proxy
                    // writes, before any argument is read.
                    data.enforceInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1, _arg2;
                    _arg1 = data.readLong();
                    _arg2 = data.readLong();
                    this.onProgress(_arg0, _arg1, _arg2);
                    // Marks the reply as successful, so readException in the proxy returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onFinish(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
}
