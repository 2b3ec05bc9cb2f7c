/*
 * Handles the delayed reconnect messages that EChatConnection.scheduleReconnect posts with what
 * set to 1. The handler is bound to the main looper, so the blocking login runs on a fresh
 * LoginThread and not on this thread.
 */
package com.talvetor.subject;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetor.echat.util.FileLogUtils;

class ConnectionHandler extends Handler {
    final EChatConnection connection;

    ConnectionHandler(EChatConnection connection, Looper looper) {
        super(looper);
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Retries only when a login has been attempted and has not succeeded; resetState
                // or a repeat-login notice clears authenticated, which ends the retry loop here.
                if (EChatConnection.authenticated
                        && !EChatConnection.isLogin) {
                    synchronized (this) {
                        // The previous thread reference is interrupted and dropped, so the
                        // connection keeps only the newest LoginThread.
                        if (connection.loginThread != null) {
                            connection.loginThread.interrupt();
                            connection.loginThread = null;
                        }
                        connection.loginThread = new LoginThread(connection);
                        if (!connection.loginThread.isAlive())
                            connection.loginThread.start();
                    }
                } else {
                    FileLogUtils.v("EChatConnection", "isAuthenticated:"
                            + EChatConnection.authenticated
                            + "---isLogin:" + EChatConnection.isLogin);
                }
        }
    }
}
