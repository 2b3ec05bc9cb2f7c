/*
 * Runs a login against the shared EChatConnection on its own thread. After a successful login it
 * attaches the service's broadcast chat listener and a PingListener, creating each once and
 * reusing them on later logins. The service's connecting flag is cleared when the attempt ends,
 * whatever the outcome.
 */
package com.talvetor.subject;

import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.ping.PingListener;

class AsyncLoginThread extends Thread {
    final EChatService service;
    String username;
    String password;
    String token;

    public AsyncLoginThread(EChatService service, String userName,
                            String password, String token) {
        this.service = service;
        this.username = userName;
        this.password = password;
        this.token = token;
    }

    @Override
    public void run() {
        FileLogUtils.v(EChatService.TAG, "ThreadLogin:---" + username + "---***---***");
        try {
            if (EChatService.connection
                    .login(username, password, token)) {
                // Both helpers live in static fields, so every login registers the same objects;
                // addChatListener skips a listener it already holds.
                if (EChatService.messageReceiver == null) {
                    EChatService.messageReceiver = new BroadcastChatListener(service);
                }
                if (EChatService.sessionHelper == null) {
                    EChatService.sessionHelper = new PingListener();
                }
                EChatService.connection.addChatListener(EChatService.messageReceiver);
                service.manager.addConnectListener(EChatService.sessionHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception clears autoReconnect; a login that returns false leaves the flag
            // as it was.
            service.autoReconnect = false;
        }
        EChatService.connecting = false;
    }
}
