/*
 * Serves the chat service's binder calls by forwarding them to the static EChatConnection. login
 * runs synchronously, stores its result in the service's autoReconnect flag and, on success,
 * registers the broadcast chat listener and a PingListener. The send calls wrap the header and
 * text into a Packet and return false or an empty string when the connection raises
 * EChatException. A network-up signal starts the service's automatic login when the connection is
 * not ready.
 */
package com.talvetor.subject;

import com.talvetor.echat.ss.common.exception.EChatException;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.im.aidl.ChatServiceStub;
import com.talvetor.im.aidl.Header;
import com.talvetor.ping.PingListener;

/**
 * 聊天服务
 *
 */

class ServiceBinder extends ChatServiceStub {
    final EChatService service;

    ServiceBinder(EChatService service) {
        this.service = service;
    }

    @Override
    public void logout() {
        try {
            EChatService.logger.v(EChatService.TAG, "logout~");
            // Saved credentials are cleared before the logout packet is sent;
            // EChatConnection.logout then removes all listeners and queues.
            service.clearLogin();
            EChatService.connection.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean login(String username, String password, String token) {
        // connecting stays true for the whole blocking login and is reset even after a caught
        // exception.
        EChatService.connecting = true;
        try {
            FileLogUtils.e(EChatService.TAG, "login:---" + username + "---***---***");

            // Credentials are saved before the attempt, so automatic logins can use them even if
            // this attempt fails.
            service.saveLogin(username, password, token);
            service.autoReconnect = EChatService.connection.login(username, password, token);
            if (service.autoReconnect) {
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
            service.autoReconnect = false;
        }
        EChatService.connecting = false;
        return service.autoReconnect;
    }

    @Override
    public boolean sendAsync(Header header, String strData) {
        Packet<String> packet = new Packet<String>();
        packet.setHeader(header);
        packet.setStrData(strData);

        boolean res = false;
        try {
            // On a connection error EChatConnection has already queued the packet, so false here
            // does not mean it was discarded.
            res = EChatService.connection.sendAsync(packet);

        } catch (EChatException e) {
        }
        return res;
    }

    @Override
    public String sendSync(Header header, String strData) {
        Packet<String> packet = new Packet<String>();
        packet.setHeader(header);
        packet.setStrData(strData);

        String res = "";
        try {
            // An empty string means an exception was raised; a null reply instead yields the
            // connection's error text.
            res = EChatService.connection.sendSync(packet);
        } catch (EChatException e) {
        }
        return res;
    }

    @Override
    public void onNetworkStatusChanged(boolean status) {
        // Only a switch to online with no ready session triggers autoLogin; a false status does
        // nothing.
        if (status && (!EChatService.connection.isReady())) {
            FileLogUtils.v(EChatService.TAG, "networdStatusChanged~");
            service.autoLogin();
        }
    }

    @Override
    public void disconnect() {
        // ConnectionTask calls this when it is done with its calls. The IM session stays open so
        // pushes keep arriving; only logout ends it.
        FileLogUtils.v(EChatService.TAG, "disconnect~");
    }

}
