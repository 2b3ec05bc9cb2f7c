/*
 * Runs one login attempt off the calling thread, using the credentials EChatConnection last
 * stored. If isLogin is still false afterwards, it schedules the next retry and queues the packet
 * it was given, if any, for sending after a later successful login.
 */
package com.talvetor.subject;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.util.FileLogUtils;

/**
 * 登陆线程
 *
 */

class LoginThread extends Thread {
    final EChatConnection connection;
    private Packet<?> pendingPacket;

    public LoginThread(EChatConnection connection) {
        this.connection = connection;
        this.pendingPacket = null;
    }

    public LoginThread(EChatConnection connection, Packet pendingPacket) {
        this.connection = connection;
        this.pendingPacket = pendingPacket;
    }

    @Override
    public void run() {
        FileLogUtils.v("EChatConnection", "loginThread run~");
        try {
            connection.login(EChatConnection.userName,
                    EChatConnection.password, EChatConnection.loginToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!EChatConnection.isLogin) { // 失败则重连
            connection.scheduleReconnect();
            if (pendingPacket != null) {
                EChatConnection.pendingPackets.add(pendingPacket);
            }
        }
    }
}
