/*
 * Turns connection events into status broadcasts. Each notify method logs, may act on the
 * connection, then sends one intent with an integer STATUS extra. init must run before any notify
 * call, because the connection and Context are used there. The codes are 1 for success, 2 for
 * idle, failure or no response, 3 while a login is in flight, 4 for data received and 5 for data
 * sent.
 */
package com.talvetor.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.NetworkUtil;
import com.talvetor.ping.ConnectionListener;

public class PingManager {
    /**
     * Lazy singleton, reached from the connection's login, heartbeat and message paths.
     */
    private static PingManager instance;
    private EChatConnection connection;
    private Context context;
    private Intent intent;
    private Bundle statusBundle;

    private PingManager() {
        // One intent with the status action is built once and reused for every broadcast.
        intent = new Intent();
        intent.setAction(EChatConfig.SEND_STATUS_BROAD);
    }

    public static PingManager getInstance() {
        if (instance == null) {
            instance = new PingManager();
        }
        return instance;
    }

    public void init(EChatConnection connection, Context context) {
        this.connection = connection;
        this.context = context;
    }

    public void addConnectListener(ConnectionListener connectionListener) {
        connection.addConnectListener(connectionListener);
    }

    public void notifyPingSuccess() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingSuccess~");
        sendStatus(1);
    }

    public void notifyPingIdle() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingIdle~");
        // Idle and failed both close the link first; idle then calls connectionClosed on
        // listeners, and failed calls connectionInactive.
        connection.notifyDisconnected();
        sendStatus(2);
    }

    public void notifyPingFailed() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingFailed~");
        connection.notifyNoConnect();
        sendStatus(2);
    }

    public void notifyPinging() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pinging~");
        sendStatus(3);
    }

    public void notifyPingDataReceived() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingData~");
        sendStatus(4);
    }

    public void notifyPingDataSent() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingData~");
        sendStatus(5);
    }

    public void notifyPingNoResponse() {
        FileLogUtils.v(PingManager.class.getSimpleName(), "pingNoResponse~");
        sendStatus(2);
    }

    private void sendStatus(int chatStatus) {
        FileLogUtils.v(PingManager.class.getSimpleName(), "sendEChatStatus:" + chatStatus);
        NetworkUtil.showNetWorkStatus();
        // A new Bundle each call; putExtras overwrites STATUS on the shared intent, so each
        // broadcast carries only the latest code.
        statusBundle = new Bundle();
        statusBundle.putInt("STATUS", chatStatus);
        intent.putExtras(statusBundle);
        context.sendBroadcast(intent);
    }
}
