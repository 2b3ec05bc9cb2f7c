/*
 * Keeps one client link to the chat server and the login state that the service's threads share.
 * Callers set the server with connectServer, then login stores the credentials in static fields.
 * When a login fails, scheduleReconnect posts a delayed message to ConnectionHandler, which starts
 * a LoginThread that calls login again with those stored values. Packets sent while the link is
 * down are queued in pendingPackets and sent once a login succeeds. Incoming messages reach the
 * chat listeners through dispatchMessage, and TimeoutThread reports requests that get no answer.
 */
package com.talvetor.subject;

import android.os.Handler;
import android.os.Looper;

import com.talvetor.echat.client.ClientProxy;
import com.talvetor.echat.ss.common.exception.EChatError;
import com.talvetor.echat.ss.common.exception.EChatException;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.user.UserLogoutDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.EChatUtil;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;
import com.talvetor.ping.ChatListener;
import com.talvetor.ping.ConnectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class EChatConnection {

    /**
     * *
     * 日志对象
     */
    private final String logTag = EChatConnection.class.getSimpleName();

    /**
     * *
     * 消息超时处理线程
     */
    private Thread outTimeThread = null;
    /**
     * *
     * 登陆线程
     */
    Thread loginThread = null;
    /**
     * *
     * 重连处理
     */
    private Handler handler;
    /**
     * Lazy singleton. resetState sets it back to null, so the next getInstance builds a new object
     * with its own handler and timeout thread, while the static fields below keep their values.
     */
    private static EChatConnection instance;

    /**
     * *
     * 连接代理
     */
    private static ClientProxy clientProxy;

    /**
     * *
     * 连接状态监听
     */
    private static List<ConnectionListener> connectListeners = null;
    /**
     * *
     * 消息监听
     */
    private static List<ChatListener> chatListeners = null;

    /**
     * Last credentials passed to login; LoginThread reads them for every automatic retry.
     */
    public static String userName = null;
    public static String password = null;
    public static String loginToken = null;

    /**
     * *
     * 是否登录中
     */
    private static boolean loggingIn;

    /**
     * *
     * 登陆次数
     */
    private static int retryCount;
    /**
     * *
     * 缓冲消息Queue
     */
    static Queue<Packet<?>> pendingPackets;
    /**
     * *
     * 是否已发起登录认证
     */
    static boolean authenticated;
    /**
     * *
     * 是否登录成功
     */
    static boolean isLogin;

    /**
     * Kept from connectServer so that a failed init can rebuild the proxy; when unset, login falls
     * back to EChatConfig.SERVER and EChatConfig.PORT.
     */
    private static String serverHost;
    private static int serverPort;

    // ------------------------------------------------------------------构造函数
    private EChatConnection() {
        // Reconnect messages are handled on the main thread, and ConnectionHandler hands the
        // actual login to a LoginThread.
        handler = new ConnectionHandler(this, Looper.getMainLooper());

        // Each instance starts one timeout thread, which runs until destroy or resetState
        // interrupts it.
        if (outTimeThread == null) {
            outTimeThread = new TimeoutThread(this);
            outTimeThread.start();
        }

        if (connectListeners == null) {
            connectListeners = new ArrayList<>();
        }
        if (chatListeners == null) {
            chatListeners = new ArrayList<>();
        }
        if (pendingPackets == null) {
            pendingPackets = new ConcurrentLinkedQueue<>();
        }

        // Only isLogin is reset here; authenticated and retryCount keep their values across
        // instances.
        isLogin = false;
    }

    /**
     * *
     * EChatConnection instance
     *
     * @return EChatConnection该实例
     */
    public static EChatConnection getInstance() {
        if (instance == null) {
            instance = new EChatConnection();
        }
        return instance;
    }

    /**
     * *
     * 连接服务
     *
     * @param host
     * @param port
     */
    public void connectServer(String host, int port) {
        // The old proxy is closed before it is replaced, so the previous link is not left open.
        if (clientProxy != null) {
            clientProxy.close();
        }
        clientProxy = new ClientProxy(host, port);
        // Drops outstanding message ids, resets the login counters and discards the singleton, so
        // a later getInstance starts from a fresh instance.
        resetState();

        serverHost = host;
        serverPort = port;
    }

    /**
     * *
     * 添加监听
     *
     * @param listener
     */
    public void addConnectListener(ConnectionListener listener) {
        if (connectListeners == null) {
            connectListeners = new ArrayList<>();
        }

        // Duplicates are skipped, so registering the same listener after every login does not
        // repeat callbacks.
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void addChatListener(ChatListener listener) {
        FileLogUtils.e(logTag, "addChatListener 1 size:" + (chatListeners == null ? 0 : chatListeners.size()));
        if (chatListeners == null) {
            chatListeners = new ArrayList<>();
        }

        if (!chatListeners.contains(listener)) {

            chatListeners.add(listener);

        }
        FileLogUtils.e(logTag, "addChatListener 2 size:" + chatListeners.size());
    }

    /**
     * *
     * 登陆
     *
     * @param username userName
     * @param password password
     * @param token    令牌
     */
    public boolean login(String username, String password, String token) {
        FileLogUtils.v(logTag, "login~" + retryCount);
        // A missing credential fails at once. Example: after three scheduled retries with an empty
        // token, retryCount is 3 and authenticated is still true, so listeners get
        // onReconnectionFailed.
        if (EChatUtil.isNull(username) || (EChatUtil.isNull(password) | EChatUtil.isNull(token))) {
            FileLogUtils.v(logTag, username + "|-|" + (EChatUtil.isNull(password) ? password : "***")
                    + "|-|" + (EChatUtil.isNull(token) ? token : "***"));
            if (authenticated && retryCount >= 3) // 重试3次之后提示网络异常
            {
                notifyReconnectFailed();
            }
            return false;
        }
        synchronized (this) {
            // If the link is already logged in and live, a repeated call does nothing and reports
            // success.
            if (isReady() && isActive()) {
                return true;
            }
            // authenticated records that a login was attempted, which ConnectionHandler requires
            // before it retries.
            authenticated = true;
            isLogin = false;

            // Stored before connecting, so automatic retries reuse them even if this attempt
            // fails.
            userName = username;
            EChatConnection.password = password;
            loginToken = token;

            Message message = null;

            try {
                // init opens the link. If connectServer never created a proxy, the resulting
                // NullPointerException also lands in this catch, and a proxy is built from the
                // stored or default address.
                clientProxy.init();
            } catch (Exception e) {
                if (EChatUtil.isNull(serverHost)) {
                    serverHost = EChatConfig.SERVER;
                }
                if (serverPort == 0) {
                    serverPort = EChatConfig.PORT;
                }
                if (clientProxy != null) {
                    clientProxy.close();
                }
                clientProxy = new ClientProxy(serverHost, serverPort);
                scheduleReconnect(); //链接失败，直接发起重连
                FileLogUtils.v(logTag, "clientProxy.init() exception:"
                        + e.getMessage());
                e.printStackTrace();
                return false;
            }

            // Listeners get a pinging status broadcast before the blocking login request.
            PingManager.getInstance().notifyPinging();
            message = clientProxy.login(username, password, token);

            boolean result = true;

            try {
                // The reply body is a JSON object whose boolean f is the login outcome. A null
                // reply, unparsable text or a missing f all end in the catch, count as failure and
                // schedule a retry.
                JSONObject json = new JSONObject(message.getStrData());
                result = json.getBoolean("f");
            } catch (Exception e) {
                if (message == null) {
                    FileLogUtils.v(logTag, "登录返回空~");
                }
                PingManager.getInstance().notifyPingNoResponse();
                result = false;
                scheduleReconnect();
            }
            // On success the listeners are told first, then queued packets go out, and retryCount
            // restarts so the next failure again waits a short random time.
            if (result) {
                notifyConnected();
                flushPendingPackets();
                loggingIn = false;
                retryCount = 0;
                isLogin = true;
                PingManager.getInstance().notifyPingSuccess();
            } else {
                // A false f does not schedule a retry here; when login runs from LoginThread, that
                // thread schedules it because isLogin is still false.
                FileLogUtils.v(logTag, "登录返回失败." + (message == null ? null : message.getData()));
                PingManager.getInstance().notifyPingNoResponse();
            }

            return result;
        }
    }

    /**
     * *
     * 发送注销类MsgType.USER_LOGOUT
     */
    public void logout() {
        FileLogUtils.v(logTag, "logout~");
        // The logout packet is sent asynchronously, and only on a live link; destroy runs right
        // away, without waiting for a reply.
        Packet packet = PacketUtil
                .createDefaultPacket(new UserLogoutDO());
        if (isActive()) {
            clientProxy.asyncSend(packet);
        }
        destroy();
    }

    /**
     * *
     * 重连
     */
    public synchronized void scheduleReconnect() {
        // Back-off: while retryCount is below 3 the wait is random, from 0 up to just under 32
        // seconds; from then on it is a fixed 64 000 ms. Example: retryCount 3 gives a delay of 64
        // 000.
        long delay = 64 * 1000;
        if (retryCount < 3) {
            delay = (int) (Math.random() * 32 * 1000);
        }
        // A reconnect still waiting is replaced, so only one is ever pending.
        handler.removeMessages(1);
        // 由handler延迟一段时间执行
        handler.sendEmptyMessageDelayed(1, delay);
        // Counted on each call, so a pending retry that gets replaced still advances the back-off.
        retryCount += 1;
        FileLogUtils.v(logTag, "next_time:" + delay);
    }

    /**
     * Returns true at once if the proxy is active. Otherwise it starts a LoginThread, unless an
     * earlier login is still unfinished, and returns false; callers then queue the packet, which
     * is sent after the login succeeds.
     */
    private boolean ensureConnected(Packet<?> requestPacket) {
        // 是否连接
        if (!isActive()) {
            synchronized (this) {
                // While an earlier login started here has not succeeded, no second thread is
                // started. Only a successful login clears loggingIn, so until then each call just
                // returns false.
                if (loggingIn && !isLogin) {
                    return false;
                }

                loggingIn = true;
            }

            // The thread starts outside the lock, and the caller gets false at once without
            // waiting for the login.
            loginThread = new LoginThread(this);
            loginThread.start();
            return false;
        } else {
            return true;
        }
    }

    /**
     * *
     * 消息通知
     */
    public void notifyConnected() {
        FileLogUtils.v(logTag, "connect~");
        // Each listener gets onConnected with this connection, in the order the listeners were
        // added.
        for (ConnectionListener connectionListener : connectListeners) {
            connectionListener.onConnected(this);
        }
    }

    /**
     * *
     * 消息通知
     */
    public void notifyDisconnected() {
        FileLogUtils.v(logTag, "disconnect~");
        // The link is closed before listeners are told, so they already see isLogin false.
        close();
        if (connectListeners == null) {
            return;
        }
        for (ConnectionListener connectionListener : connectListeners) {
            connectionListener.connectionClosed();
        }
    }

    /**
     * *
     * 消息通知
     */
    public void notifyNoConnect() {
        FileLogUtils.v(logTag, "noconnect~");
        close();
        if (connectListeners == null) {
            return;
        }
        for (ConnectionListener connectionListener : connectListeners) {
            ((ConnectionListener) connectionListener).connectionInactive();
        }
    }

    /**
     * *
     * 消息通知
     */
    public void notifyReconnectFailed() {
        FileLogUtils.v(logTag, "reconnectionFailed~");
        // Each listener gets onReconnectionFailed with a null argument.
        for (ConnectionListener connectionListener : connectListeners) {
            connectionListener.onReconnectionFailed(null);
        }
    }

    /**
     * *
     * 重置状态
     */
    private void resetState() {
        // 重置消息ID
        while (MsgFactory.bufQueue.peek() != null) {
            MsgFactory.bufQueue.poll();
        }
        MsgFactory.msg.clear();
        // 重置登陆状态
        authenticated = false;
        retryCount = 0;
        // Interrupting the old timeout thread ends its loop; the next getInstance starts a new
        // one.
        if (instance != null) {
            if (instance.outTimeThread != null) {
                instance.outTimeThread.interrupt();
                instance.outTimeThread = null;
            }
            instance = null;
        }
    }

    /**
     * *
     * 关闭连接
     */
    public void close() {
        FileLogUtils.v(logTag, "close~");
        // Only an active link is closed, but isLogin is cleared either way.
        if (clientProxy.isActive()) {
            clientProxy.close();
        }
        isLogin = false;
    }

    /**
     * *
     * 销毁连接并清理资源
     */
    public void destroy() {
        FileLogUtils.v(logTag, "onDestory~");
        // The lists and the queue are set to null, not just emptied; the add methods recreate the
        // lists, and a new instance's constructor recreates all three.
        if (chatListeners != null) {
            chatListeners.clear();
            chatListeners = null;
        }
        if (connectListeners != null) {
            connectListeners.clear();
            connectListeners = null;
        }
        if (pendingPackets != null) {
            pendingPackets.clear();
            pendingPackets = null;
        }
        // resetState also nulls the singleton, so after destroy getInstance returns a fresh
        // connection.
        resetState();
        if (outTimeThread != null) {
            try {
                outTimeThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            outTimeThread = null;
        }
        close();
    }

    /**
     * *
     * 返回当前状态
     *
     * @return
     */
    public boolean isActive() {
        // Returns false while no proxy exists, so callers need no null check.
        return clientProxy == null ? false : clientProxy.isActive();
    }

    /**
     * *
     * 消息通知
     *
     * @param getMsg
     */
    public void dispatchMessage(Message<?> getMsg) {
        FileLogUtils.v(logTag, "getChatMessage~");
        // Status handling runs before the listener checks, so a repeat-login notice clears
        // authenticated even when no listener is registered.
        handleServerStatus(getMsg);
        handleOfflineQuery(getMsg);

        if (chatListeners == null) {
            return;
        }
        FileLogUtils.e(logTag, "size:" + chatListeners.size());
        /**
         * 已登录但聊天监听为空时，重新添加消息监听；无可用监听则通知重连失败
         */
        if (chatListeners.size() == 0 && isLogin) {
            FileLogUtils.e(logTag, "chatList.size() == 0");
            if (EChatService.messageReceiver != null) {
                FileLogUtils.e(logTag, "start:" + chatListeners.size());
                addChatListener(EChatService.messageReceiver);
                FileLogUtils.e(logTag, "end:" + chatListeners.size());
            } else {
                FileLogUtils.e(logTag, "chatList restartr~");
                notifyReconnectFailed();
            }
        }
        for (ChatListener chatListener : chatListeners) {
            FileLogUtils.e(logTag, "i:" + 0);
            // Listeners receive a null MessageHandler; only the message carries data.
            chatListener.onMessageReceived(null, getMsg);
        }
    }

    /**
     * *
     * 消息超时处理（应用层）
     *
     * @param msgId
     */
    public void onMessageTimeout(int msgId) {
        FileLogUtils.v(logTag, "messageTimeout~" + msgId);
        // Finds the request by id and passes its original packet to every chat listener;
        // TimeoutThread removes the entry afterwards.
        MsgRequest mr = MsgFactory.msg.get(msgId);
        for (ChatListener chatListener : chatListeners) {
            chatListener.onProcessTimeout((Packet<?>) mr.getRequest());
        }
    }

    /**
     * *
     * 同步发送
     *
     * @param packet
     * @return
     * @throws EChatException
     */
    public String sendSync(Packet<?> packet) throws EChatException {
        String strData;

        // While the link is down the packet is queued for sending after the next successful login,
        // but the caller still gets an EChatException now.
        if (!ensureConnected(packet)) {
            pendingPackets.add(packet);
            throw new EChatException("网络异常，请稍后再试", new EChatError(
                    EChatError.Condition.connect_error));
        }
        Message message = clientProxy.send(packet);
        // A null reply is returned as a fixed error text, not thrown, so the caller receives it as
        // if it were data.
        if (message == null) {
            strData = "服务器请求失败";
            return strData;
        }
        try {
            strData = message.getStrData();
        } catch (Exception e) {
            throw new EChatException("服务器处理异常", new EChatError(
                    EChatError.Condition.server_error));
        }
        return strData;
    }

    /**
     * *
     * 异步发送
     *
     * @param packet
     * @return boolean
     * @throws EChatException
     */
    public boolean sendAsync(Packet<?> packet) throws EChatException {
        boolean Result;

        if (!ensureConnected(packet)) {
            pendingPackets.add(packet);
            throw new EChatException("网络异常，请稍后再试", new EChatError(
                    EChatError.Condition.connect_error));
        }
        try {
            // Returns the proxy's own result; a thrown error becomes a server_error
            // EChatException.
            Result = clientProxy.asyncSend(packet);
        } catch (Exception e) {
            throw new EChatException("服务器处理异常", new EChatError(
                    EChatError.Condition.server_error));
        }

        return Result;
    }

    private void flushPendingPackets() {
        try {
            while (true) {
                // Polls until the queue is empty, so packets added during the loop are sent too.
                Packet<?> nextPacket = pendingPackets.poll();
                if (nextPacket == null) {
                    break;
                }

                int msgType = nextPacket.getHeader().getType().intValue();

                // Queued fast-login and logout packets are taken off the queue but not sent.
                if ((msgType != MsgType.USER_FAST_LOGIN.getVal())
                        && (msgType != MsgType.USER_LOGOUT.getVal())) {
                    clientProxy.asyncSend(nextPacket);
                }
            }
        } catch (Exception e) {
            // An exception ends the drain, and packets not yet polled stay queued for the next
            // successful login.
            e.printStackTrace();
        }
    }

    public void sendAck(int messageId) {
        try {
            // The ack packet carries the id of the message it answers; any failure is printed and
            // ignored.
            Packet<?> ackPacket = PacketUtil.createAckResponseACK();
            ackPacket.getHeader().setMsgId(Integer.valueOf(messageId));
            clientProxy.sendAckResponse(ackPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendHeartbeat() {
        // Reports ping success as soon as the heartbeat is sent, without waiting for a reply.
        if (clientProxy != null) {
            clientProxy.sendHeart();
            PingManager.getInstance().notifyPingSuccess();
        }
    }

    public void handleAck(Packet<?> revPacket) {
        // Only messages with the ONCE_SECCUSS QoS level are acknowledged, but every received id is
        // removed from the request map, so TimeoutThread does not report it.
        if (QosLevel.ONCE_SECCUSS.getVal() == revPacket.getHeader().getQosLevel()
                .byteValue()) {
            sendAck(revPacket.getHeader().getMsgId().intValue());
        }
        MsgFactory.removeMap(revPacket.getHeader().getMsgId());
    }

    public boolean isReady() {
        // Both flags are needed: authenticated means a login was tried, and isLogin means it
        // succeeded.
        return isLogin && authenticated;
    }

    private void handleServerStatus(Message<?> getMsg) {
        short msgType;
        try {
            // A message without a header or type counts as type 0 and matches no case.
            msgType = getMsg.getHeader().getType().shortValue();
        } catch (NullPointerException e) {
            msgType = 0;
            e.printStackTrace();
        } catch (Exception e) {
            msgType = 0;
            e.printStackTrace();
        }

        switch (msgType) {
            // 收到该类型消息时重置认证状态
            case EChatConfig.USER_S2S_REPEAT_LOGIN:
                // Clearing authenticated stops ConnectionHandler from starting new logins.
                authenticated = false;
        }
    }

    private void handleOfflineQuery(Message<?> getMsg) {
        // Offline chat or group queries are reported as a data-sent status broadcast.
        if ((getMsg.getHeader().getType().shortValue() == MsgType.CHAT_OFFLINE_QUERY
                .getVal())
                || (getMsg.getHeader().getType().shortValue() == MsgType.GROUP_OFFLINE_MSG_QUERY
                .getVal()))
            PingManager.getInstance().notifyPingDataSent();
    }
}
