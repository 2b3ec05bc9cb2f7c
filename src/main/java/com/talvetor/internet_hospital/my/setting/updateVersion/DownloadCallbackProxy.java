/*
 * Client side of the download callback channel. It turns onProgress and onFinish into Binder
 * transactions on a remote IBinder, and DownloadCallbackStub.onTransact decodes them. Each call
 * writes its arguments into a pooled Parcel in a fixed order, waits on transact and rethrows any
 * exception the remote side reported.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 文件下载下载回调
 */
    class DownloadCallbackProxy implements DownloadCallback{

        private IBinder remote;

        DownloadCallbackProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onProgress(int downloadState, long curLength, long totalLength) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
                _data.writeInt(downloadState);
                _data.writeLong(curLength);
                _data.writeLong(totalLength);
                // Code 1 and the write order int, long, long must match case 1 of
                // DownloadCallbackStub.onTransact, which reads the values back in that order.
                remote.transact(1, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void onFinish(int downloadState) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.talvetor.internet_hospital.my.setting.updateVersion.IDownloadCallback");
                _data.writeInt(downloadState);
                // Code 2 pairs with case 2 of the stub. Flags 0 makes the call wait for the reply.
                remote.transact(2, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
}
