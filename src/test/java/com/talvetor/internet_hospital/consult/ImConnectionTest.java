/*
 * Checks the IM session the app keeps with the push server. The login packet carries the API
 * token, and heartbeats answer the server's pings. A dropped connection reconnects and fetches
 * what was pushed while offline. Only one reconnect stays queued while the server is down. A saved
 * login with an unknown token is sent but not accepted. loginWith scans the packets the server
 * received, and pendingReconnects walks the main looper's queue by reflection.
 */
package com.talvetor.internet_hospital.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.util.EChatConfig;
import com.talvetor.internet_hospital.common.paging.MessageStore;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The IM session the app keeps with the push server. */
public class ImConnectionTest extends RoomTestBase {

    private static boolean loginWith(String token) {
        for (Packet<String> p : im.received()) {
            // Matches packets with header type 1000 whose string data holds the token as a JSON
            // field.
            if (p.getHeader().getType() == 1000 && p.getStrData().contains("\"token\":\"" + token + "\"")) return true;
        }
        return false;
    }

    @Test
    public void loginWithTokenAnswersPingsAndReconnects() throws Exception {
        loggedIn("13908600001");
        assertTrue(loginWith(api.tokenOf(userId)));
        int beats = im.heartbeats();
        // A 300 ms ping period makes the server ping soon, and the finally restores 20000 even if
        // the wait fails.
        im.setPingPeriod(300);
        try {
            waitUntil("heartbeat answering the server's ping", () -> im.heartbeats() > beats);
        } finally {
            im.setPingPeriod(20000);
        }
        im.dropConnections();
        waitUntil("dropped", () -> !im.isOnline(userId));
        // The message is pushed while the user is offline, so it can only arrive through the
        // exchange after reconnecting.
        api.pushSystemMessage(userId, "停诊通知", "明日停诊", "", ""); // kept for the offline exchange
        waitUntil("reconnected", () -> im.isOnline(userId), 60000);
        waitUntil("offline push fetched and stored", () -> MessageStore.getInstance(app).countSystemMessages() == 1);
        // Once the app has fetched it, the server holds nothing undelivered for the user.
        assertTrue(im.undelivered(userId).isEmpty());
    }

    /** Reconnect messages waiting on the main looper for the IM connection. */
    private static int pendingReconnects() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The queue is a linked list through Message.next, read by reflection; the queue is locked
        // while walking so it cannot change underneath.
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        int count = 0;
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = (Message) next.get(m)) {
                // Counts messages with what 1 whose target is the connection handler class,
                // matched by its name.
                if (m.what == 1 && m.getTarget().getClass().getName().equals("com.talvetor.subject.ConnectionHandler")) count++;
            }
        }
        return count;
    }

    @Test
    public void unreachableServerKeepsOneReconnectWaiting() throws Exception {
        loggedIn("13908600003");
        int port = im.port();
        im.stop();
        try {
            for (int round = 0; round < 4; round++) {
                // Each round runs the reconnects that are due, and the real sleep lets each
                // failing login finish on its thread while the looper's clock stays put.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65)); // every waiting reconnect runs
                Thread.sleep(500); // its login fails at once, the clock held still
            }
            // However many rounds failed, exactly one reconnect must be waiting.
            assertEquals(1, pendingReconnects());
        } finally {
            im.start(port);
        }
        waitUntil("reconnected", () -> im.isOnline(userId), 60000);
    }

    @Test
    public void savedLoginWithStaleTokenIsRefused() throws Exception {
        String user = registeredUser("13908600002", "pass1234");
        startApp();
        // The login a previous run saved, whose token the server no longer knows; the network comes back.
        app.getSharedPreferences(EChatConfig.SHARED_PREFERENCE_LOGIN, 0).edit().putString("username", user)
                .putString("pwd", "5f0c1e2d3c4b5a69788796a5b4c3d2e1").putString("resource", "p_android_internet_hospital")
                .commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set to none and a connectivity change is broadcast, which makes the app try the
        // saved login.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // a device without wifi
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("login with the saved token", () -> loginWith("5f0c1e2d3c4b5a69788796a5b4c3d2e1"));
        // A second later, the server still has not accepted the session.
        settle(1000);
        assertFalse(im.isOnline(user));
    }
}
