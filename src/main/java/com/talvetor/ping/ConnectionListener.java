package com.talvetor.ping;

import com.talvetor.subject.EChatConnection;

/**
必须实现的连接事件的监听器
 */
public interface ConnectionListener {

    /**
     * 通知所有添加过的监听器有一个连接建立了
     * @param connection
     */
    void onConnected(EChatConnection connection);

    /**
     *  如果连接意外断开，则该方法会被调起
     *
     */
    void connectionClosed();

    /**
     * 如果连接变为不活跃，则该方法会被调起
     *
     */
    void connectionInactive();

    /**
     * 通知所有监听者 重连失败
     * @param e
     */
    void onReconnectionFailed(Exception e);
}
