/*
 * Client-side proxy for IEChatService. Each method fills a pooled Parcel with the interface token
 * and its arguments and makes a blocking transact with the code ChatServiceStub reads. It then
 * rethrows any exception written into the reply and reads the result. Both Parcels are recycled in
 * finally, whether the call returns or throws.
 */
package com.talvetor.im.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端一侧：asInterface 在同一进程内直接返回服务的 Binder，否则返回把调用写成事务的代理。
 */
public class EChatServiceStub implements IEChatService {

    /**
     * Binder of the service in another process; each call goes through its transact.
     */
    private IBinder remote;

    EChatServiceStub(IBinder remote) {
        this.remote = remote;
    }

    public static IEChatService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns the object attached under this descriptor only when the
        // Binder lives in this process; for a remote Binder it returns null.
        IInterface iin = obj.queryLocalInterface(ChatServiceStub.DESCRIPTOR);
        if (iin != null && iin instanceof IEChatService) {
            return (IEChatService) iin;
        }
        // Remote case: wrap the Binder so calls become Parcel transactions.
        return new EChatServiceStub(obj);
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean login(String username, String password, String token) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
            _data.writeString(username);
            _data.writeString(password);
            _data.writeString(token);
            // Flag 0 makes the call two-way, so the thread blocks until the service's onTransact
            // has filled the reply.
            remote.transact(ChatServiceStub.TRANSACTION_login, _data, _reply, 0);
            // readException rethrows an exception the service side wrote into the reply; it must
            // run before the result is read, because the result follows that marker.
            _reply.readException();
            // Any nonzero int means true, matching the 1 or 0 the stub writes.
            return 0 != _reply.readInt();
        } finally {
            // Recycling in finally returns both Parcels to the pool even when transact throws
            // RemoteException; neither may be used afterwards.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void logout() throws RemoteException {
        // logout and disconnect send only the token and read only the exception marker, so they
        // share call().
        call(ChatServiceStub.TRANSACTION_logout);
    }

    @Override
    public boolean sendAsync(Header header, String strData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Token, null flag, Header and strData are written in the order ChatServiceStub reads
            // them for both send codes.
            writeMessage(_data, header, strData);
            remote.transact(ChatServiceStub.TRANSACTION_sendAsync, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String sendSync(Header header, String strData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            writeMessage(_data, header, strData);
            remote.transact(ChatServiceStub.TRANSACTION_sendSync, _data, _reply, 0);
            _reply.readException();
            // May be null when the service returned null.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
            // A boolean is sent as int 1 or 0.
            _data.writeInt(status ? 1 : 0);
            remote.transact(ChatServiceStub.TRANSACTION_onNetworkStatusChanged, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void disconnect() throws RemoteException {
        call(ChatServiceStub.TRANSACTION_disconnect);
    }

    private void writeMessage(Parcel data, Header header, String strData) {
        data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
        // A null Header is sent as flag 0 with no fields; otherwise flag 1 is followed by the
        // three Header fields, and the stub reads the flag first.
        if (header != null) {
            data.writeInt(1);
            header.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        // A null strData is written as a null string and read back as null.
        data.writeString(strData);
    }

    /**
     * A call with no arguments and no result.
     */
    private void call(int code) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
            remote.transact(code, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
