package com.talvetor.standin;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.server.netty.PacketEncoder;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.im.aidl.Header;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.concurrent.ScheduledFuture;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's IM push server ("echat", EChatConfig.SERVER:ECHAT_PORT).
 * It speaks the app's own framing (PacketUtil/PacketEncoder; a 4-byte frame is a ping), checks
 * IM logins against the JSON API stand-in's tokens, and delivers the pushes the API stand-in hands
 * it through {@link Pusher}: at once to an online user (QoS ONCE_SECCUSS, kept until ACKed), and
 * through 9004 / 9005 / 9006 after the next login otherwise. Test-only: runs in-process on
 * 127.0.0.1.
 */
public class ImServer implements Pusher {
    private static final AttributeKey<String> USER = AttributeKey.valueOf("imUser");
    private static final AttributeKey<String> TOKEN = AttributeKey.valueOf("imToken");
    private static final byte ONCE = QosLevel.ONCE_SECCUSS.getVal(), NONE = QosLevel.AT_MOST_ONCE.getVal();

    private final Function<String, String> tokenOwner;
    private final Predicate<String> tokenReplaced;
    private final AtomicInteger msgIds = new AtomicInteger(1000000000); // never a client msgId
    private long nextPushId = 1;
    private final Map<String, Channel> sessions = new HashMap<>();              // userId -> channel
    private final Map<String, TreeMap<Long, String>> undelivered = new HashMap<>(); // userId -> id -> json
    private final Map<Integer, Object[]> inflight = new HashMap<>();             // msgId -> {userId, ids}
    private final List<Packet<String>> received = new ArrayList<>();
    private int heartbeats;
    private long pingPeriodMs = 20000;
    private NioEventLoopGroup boss, workers;
    private ChannelGroup channels;
    private Channel server;
    private ScheduledFuture<?> pinger, tokenWatch;

    /** Checks IM logins against the API stand-in's tokens and takes its pushes (api.setPusher(this)). */
    public ImServer(ApiServer api) {
        this(api::tokenOwner, api::tokenReplaced);
        api.setPusher(this);
    }

    /**
     * tokenOwner: HTTP token to userId, null when not live. tokenReplaced: true once a newer HTTP
     * login of the same user superseded the token (a logout does not count).
     */
    public ImServer(Function<String, String> tokenOwner, Predicate<String> tokenReplaced) {
        this.tokenOwner = tokenOwner;
        this.tokenReplaced = tokenReplaced;
    }

    public synchronized ImServer start(int port) {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
        server = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        channels.add(ch);
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, -4, 0),
                                new PacketEncoder(), new Handler());
                    }
                }).bind("127.0.0.1", port).syncUninterruptibly().channel();
        schedulePing();
        // The API stand-in replaces a user's token on every HTTP login: a session still on a
        // superseded token gets 1005 (a plain HTTP logout leaves it open).
        tokenWatch = workers.scheduleWithFixedDelay(this::checkTokens, 200, 200, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() {
        Channel s;
        synchronized (this) { // closing waits on the event loops, whose handlers take this lock: not under it
            if (server == null) return;
            pinger.cancel(false);
            tokenWatch.cancel(false);
            sessions.clear();
            s = server;
            server = null;
            notifyAll();
        }
        s.close().syncUninterruptibly();
        channels.close().syncUninterruptibly();
        boss.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        workers.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Period of the server's 4-byte ping (default 20 s); the client's reader-idle limit is 45 s. */
    public synchronized void setPingPeriod(long ms) {
        pingPeriodMs = ms;
        if (server != null) schedulePing();
    }

    private void schedulePing() {
        if (pinger != null) pinger.cancel(false);
        pinger = workers.scheduleAtFixedRate(() -> {
            for (Channel c : channels) c.writeAndFlush(PacketUtil.PING); // alone: one write, one flush
        }, pingPeriodMs, pingPeriodMs, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ pushes

    /** Delivers now if the user is online; kept until ACKed either way (offline flow otherwise). */
    @Override
    public synchronized void push(String userId, String json) {
        long id = nextPushId++;
        undelivered.computeIfAbsent(userId, k -> new TreeMap<>()).put(id, json);
        Channel ch = sessions.get(userId);
        if (ch != null) send(ch, MsgType.PUSH_REQ, json, userId, new Long[] {id});
    }

    /** Push JSONs of the user not yet acknowledged by the client. */
    public synchronized List<String> undelivered(String userId) {
        TreeMap<Long, String> m = undelivered.get(userId);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    /** Sends a packet with a fresh server msgId; with ids, QoS ONCE_SECCUSS and tracked for the ACK. */
    private void send(Channel ch, MsgType type, String strData, String userId, Long[] ids) {
        int msgId = msgIds.getAndIncrement();
        if (ids != null) inflight.put(msgId, new Object[] {userId, ids});
        Packet<String> p = new Packet<>(new Header(type.getVal(), msgId, ids != null ? ONCE : NONE));
        p.setStrData(strData);
        ch.writeAndFlush(p);
    }

    private ChannelFuture reply(Channel ch, MsgType type, int msgId, String strData) {
        Packet<String> p = new Packet<>(new Header(type.getVal(), msgId, NONE));
        p.setStrData(strData);
        return ch.writeAndFlush(p);
    }

    // ------------------------------------------------------------------ sessions

    public synchronized boolean isOnline(String userId) {
        Channel ch = sessions.get(userId);
        return ch != null && ch.isActive();
    }

    /** Sends 1005 (USER_S2S_REPEAT_LOGIN) to the user's connection, drops the session and closes it. */
    public synchronized boolean kick(String userId) {
        Channel ch = sessions.remove(userId);
        if (ch == null) return false;
        kickChannel(ch);
        return true;
    }

    private void kickChannel(Channel ch) {
        ch.attr(USER).set(null);
        Packet<String> p = new Packet<>(new Header(MsgType.USER_S2S_REPEAT_LOGIN.getVal(), msgIds.getAndIncrement(), NONE));
        p.setStrData("{\"reason\":\"repeat login\"}");
        ch.writeAndFlush(p).addListener(ChannelFutureListener.CLOSE);
    }

    /** Closes every connection (no 1005), as a network drop would; sessions end at once. */
    public synchronized void dropConnections() {
        sessions.clear();
        channels.close();
    }

    /** Waits until the user has a session; true if it came within the time. */
    public synchronized boolean awaitLogin(String userId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; !isOnline(userId); left = end - System.currentTimeMillis()) {
            if (left <= 0 || server == null) return false;
            wait(left);
        }
        return true;
    }

    /** Every packet the server decoded, in order (header type/msgId/qos and strData); not heartbeats. */
    public synchronized List<Packet<String>> received() {
        return new ArrayList<>(received);
    }

    /** Number of 4-byte heartbeats received from clients (they are never answered). */
    public synchronized int heartbeats() {
        return heartbeats;
    }

    private synchronized void checkTokens() {
        for (Map.Entry<String, Channel> e : new ArrayList<>(sessions.entrySet())) {
            if (tokenReplaced.test(e.getValue().attr(TOKEN).get())) kick(e.getKey());
        }
    }

    private synchronized void onPacket(Channel ch, Packet<String> p) throws JSONException {
        received.add(p);
        short type = p.getHeader().getType();
        int msgId = p.getHeader().getMsgId();
        String user = ch.attr(USER).get();
        if (type == MsgType.ACK.getVal()) {
            Object[] f = inflight.remove(msgId);
            TreeMap<Long, String> m = f == null ? null : undelivered.get(f[0]);
            if (m != null) for (Long id : (Long[]) f[1]) m.remove(id);
            return;
        }
        if (type == MsgType.USER_FAST_LOGIN.getVal()) {
            login(ch, msgId, p.getStrData());
            return;
        }
        if (p.getHeader().getQosLevel() == ONCE) reply(ch, MsgType.ACK, msgId, null);
        if (type == MsgType.USER_LOGOUT.getVal()) {
            unbind(ch);
        } else if (type == MsgType.NOTICE_OFFLINE_QUERY.getVal() && user != null) {
            JSONObject q = new JSONObject(p.getStrData());
            long start = q.optLong("startId"), end = q.optLong("endId");
            JSONArray list = new JSONArray();
            List<Long> ids = new ArrayList<>();
            TreeMap<Long, String> m = undelivered.get(user);
            if (m != null && start <= end) {
                for (Map.Entry<Long, String> e : m.subMap(start, true, end, true).entrySet()) {
                    ids.add(e.getKey());
                    list.put(new JSONObject().put("json", e.getValue()));
                }
            }
            send(ch, MsgType.NOTICE_OFFLINE_QUERY_RESULT, new JSONObject().put("list", list).toString(), user,
                    ids.toArray(new Long[0]));
        }
    }

    private void login(Channel ch, int msgId, String strData) throws JSONException {
        String jid = null, token = null;
        try {
            JSONObject o = new JSONObject(strData);
            jid = o.optString("jid", null);
            token = o.optString("token", null);
        } catch (Exception ignored) {
        }
        String user = jid == null ? null : jid.split("/", 2)[0];
        boolean ok = user != null && !user.isEmpty() && token != null && user.equals(tokenOwner.apply(token));
        unbind(ch);
        if (ok) {
            Channel old = sessions.put(user, ch);
            ch.attr(USER).set(user);
            ch.attr(TOKEN).set(token);
            if (old != null && old != ch) kickChannel(old);
        }
        // The reply carries the login's own msgId and no ACK is sent for the login.
        // A refused connection is closed: the app's retry builds a new channel, and closing the old
        // one itself would race with that (ClientProxy keeps one static channel).
        ChannelFuture sent = reply(ch, MsgType.LOGIN_RESULT, msgId, "{\"f\":" + ok + "}");
        if (!ok) sent.addListener(ChannelFutureListener.CLOSE);
        TreeMap<Long, String> m = undelivered.get(user);
        if (ok && m != null && !m.isEmpty()) {
            reply(ch, MsgType.NOTICE_OFFLINE_RESULT, msgIds.getAndIncrement(),
                    new JSONObject().put("startId", m.firstKey()).put("endId", m.lastKey()).toString());
        }
        notifyAll();
    }

    private void unbind(Channel ch) {
        String user = ch.attr(USER).getAndSet(null);
        if (user != null && sessions.get(user) == ch) sessions.remove(user);
    }

    private class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            Packet<String> p = PacketUtil.decode(frame);
            if (p != null) {
                try {
                    onPacket(ctx.channel(), p);
                } catch (JSONException e) {
                    System.err.println("ImServer: bad strData in " + p.toJSONString() + ": " + e);
                }
            } else {
                synchronized (ImServer.this) {
                    heartbeats++; // a 4-byte heartbeat: never echoed
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ImServer.this) {
                unbind(ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
