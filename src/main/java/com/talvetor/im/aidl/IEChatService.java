package com.talvetor.im.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 聊天服务的 AIDL 接口：ReceiverService 一侧经 EChatServiceStub 调用，EChatService 一侧由
 * ChatServiceStub 的子类 ServiceBinder 实现。
 */
public interface IEChatService extends IInterface {

    boolean login(String username, String password, String token) throws RemoteException;

    void logout() throws RemoteException;

    boolean sendAsync(Header header, String strData) throws RemoteException;

    String sendSync(Header header, String strData) throws RemoteException;

    void onNetworkStatusChanged(boolean status) throws RemoteException;

    /**
     * The caller is done with its calls for now; the IM session stays open.
     */
    void disconnect() throws RemoteException;
}
