/*
 * Server side of the IEChatService Binder. onTransact matches the transaction code, checks the
 * interface token, and reads the arguments in the order the proxy wrote them. It then calls the
 * abstract method that a subclass implements and writes the no-exception marker followed by any
 * result. A code it does not match goes to Binder's own handling.
 */
package com.talvetor.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端的 Binder：把事务码还原成 IEChatService 的调用。
 */
public abstract class ChatServiceStub extends Binder implements IEChatService {

    /**
     * Interface token checked by enforceInterface on each call and returned for
     * INTERFACE_TRANSACTION; it must equal the string the proxy writes with writeInterfaceToken.
     */
    static final String DESCRIPTOR = "com.talvetor.im.aidl.IEChatService";

    /**
     * The codes and the argument order must agree with EChatServiceStub.
     */
    static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_sendAsync = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_sendSync = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_onNetworkStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 5;

    public ChatServiceStub() {
        // Within one process queryLocalInterface returns this object, so asInterface needs no proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        // Returning itself lets the service object act as its own Binder when it is handed out.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION is the standard Binder query for the interface name; it
            // carries no token, so none is checked.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_login: {
                // enforceInterface throws a SecurityException when the caller's token names
                // another interface, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                boolean _result = this.login(_arg0, _arg1, _arg2);
                // writeNoException must come before the result, because the proxy calls
                // readException first and only then reads the value.
                reply.writeNoException();
                // A boolean travels as int 1 or 0, and the proxy reads any nonzero int as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_logout: {
                data.enforceInterface(DESCRIPTOR);
                this.logout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendAsync: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int says whether a Header follows: 0 means null, and any other value
                // makes CREATOR read the three Header fields.
                Header _arg0 = (0 != data.readInt()) ? Header.CREATOR.createFromParcel(data) : null;
                String _arg1 = data.readString();
                boolean _result = this.sendAsync(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_sendSync: {
                data.enforceInterface(DESCRIPTOR);
                Header _arg0 = (0 != data.readInt()) ? Header.CREATOR.createFromParcel(data) : null;
                String _arg1 = data.readString();
                String _result = this.sendSync(_arg0, _arg1);
                reply.writeNoException();
                // writeString accepts null, so a null returned by sendSync reaches the caller as
                // null.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_onNetworkStatusChanged: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int reads as true.
                boolean _arg0 = (0 != data.readInt());
                this.onNetworkStatusChanged(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_disconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.disconnect();
                reply.writeNoException();
                return true;
            }
        }
        // Codes not handled above, such as dump or ping, fall through to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags);
    }
}
