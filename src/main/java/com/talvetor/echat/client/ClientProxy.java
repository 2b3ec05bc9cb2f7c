/*
 * Opens one Netty client connection and sends Messages over it, keeping the channel in a static
 * field that all instances share. init must have connected before login, send or asyncSend, which
 * use the channel directly. send assigns a msgId, registers a MsgRequest in MsgFactory.msg and
 * returns its response, which ClientDecoder fills in when a reply with that msgId arrives.
 * asyncSend tracks only one-time-success QoS messages and returns at once.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.user.UserFastLoginDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;
import com.talvetor.subject.PingManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.channel.socket.SocketChannel;

import java.util.concurrent.atomic.AtomicInteger;

public class ClientProxy {
	private static final String TAG = "ClientProxy";
	private static Bootstrap bootstrap;
	/**
	 * Static, so each init call replaces the group that all instances share.
	 */
	private static EventLoopGroup grouop;
	private static SocketChannel channel = null;
	private String host;
	private int port;
	private LogUtil log = new LogUtil();
	/**
	 * Starts at a random value from 0 to 9999, and the first id handed out is one above it: a
	 * start of 4321 gives 4322.
	 */
	AtomicInteger messageId = new AtomicInteger((int) (10000 * Math.random()));
	static ClientProxy clientProxy;

	/**
	 * Falls back to a fixed built-in host on port 7001.
	 */
	public ClientProxy() {
		host = "192.168.1.106";
		port = 7001;
	}

	public ClientProxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static ClientProxy getInstants() {
		return clientProxy;
	}

	public void init() {

		grouop = new NioEventLoopGroup();

		bootstrap = new Bootstrap();
		try {

			bootstrap.group(grouop).channel(NioSocketChannel.class).remoteAddress(host, port)
					.option(ChannelOption.SO_KEEPALIVE, true)
					.handler(new ClientChannelInitializer(this));

			// Blocks until the connection attempt completes; an interruption lands in the catch
			// below.
			ChannelFuture future = bootstrap.connect().sync();
			// Closes any channel left from an earlier init before the new one takes its place in
			// the static field.
			close();
			channel = (SocketChannel) future.channel();
		} catch (InterruptedException e) {
			e.printStackTrace();
			if (channel != null) {
				channel.close();
			}
			close();
		}
	}

	public Message<?> login(String userid, String password,String device) {   
		FileLogUtils.v(TAG, "login~");
		UserFastLoginDO userLoginRequestDO = new UserFastLoginDO();
		// The device is appended as a resource: user u1 on device phone gives jid u1/phone.
		userLoginRequestDO.setJid(userid + "/"+device);
		userLoginRequestDO.setToken(password);

		Packet p = PacketUtil.createDefaultPacket(userLoginRequestDO);

		// The login object's JSON is carried in strData alongside the object itself.
		p.setStrData(((AbstractBizDO) p.getData()).toJSONString());
		FileLogUtils.v(TAG, "channel:"+channel.isOpen()+"---"+channel.isActive()+"---"+channel.isWritable());
		return send(p);

	}

	public void close() {
		try {
			if (channel != null) {
				channel.disconnect();
				channel.close();
				channel = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息发送 实现同步msgId
	 * */
	public Message<?> send(Message<?> m) {
		// Null and 0 both mean no id yet; an id the caller supplies is kept so replies can be
		// matched to it.
		if (m.getHeader().getMsgId() == null
				|| m.getHeader().getMsgId().intValue() == 0) {
			m.getHeader().setMsgId(messageId.incrementAndGet());
		}
		// Sending either offline query counts as data activity for PingManager.
		if (m.getHeader().getType().shortValue() == MsgType.CHAT_OFFLINE_QUERY
				.getVal()
				|| m.getHeader().getType().shortValue() == MsgType.GROUP_OFFLINE_MSG_QUERY
						.getVal()) {
			PingManager.getInstance().notifyPingDataReceived();
		}
		MsgRequest mr = new MsgRequest();
		mr.setRequest(m);
		// Registered before the write so a fast reply cannot arrive before its entry exists in the
		// table ClientDecoder reads.
		MsgFactory.msg.put(m.getHeader().getMsgId(), mr);
		channel.writeAndFlush(m);
		FileLogUtils.v(TAG, "send Header:" + m.getHeader().toString());
		// Login data is left out of the log so the token in its strData is not written to file.
		if (!(m instanceof Packet && ((Packet) m).getData() instanceof UserFastLoginDO)) {
			FileLogUtils.v(TAG, "send Data:" + m.getStrData());
		}
		// ClientDecoder sets this response and calls notifyAll on mr when a non-ack reply with the
		// same msgId arrives.
		return mr.getResponse();
	}

	public boolean isActive() {
		return channel != null ? channel.isActive() : false;
	}

	/**
	 * 异步发送消息 去掉同步msgId的处理
	 * */
	public boolean asyncSend(Message<?> m) {
		if (m.getHeader().getMsgId() == null
				|| m.getHeader().getMsgId().intValue() == 0) {
			m.getHeader().setMsgId(messageId.incrementAndGet());
		}
		// Only one-time-success QoS messages are tracked, so ClientDecoder can match their ack or
		// reply by msgId.
		if(m.getHeader().getQosLevel().shortValue() == QosLevel.ONCE_SECCUSS.getVal()){
			MsgRequest mr = new MsgRequest();
			mr.setRequest(m);
			MsgFactory.msg.put(m.getHeader().getMsgId(), mr);
		}
		channel.writeAndFlush(m);
		FileLogUtils.v(TAG, "asyncSend Header:" + m.getHeader().toString());
		FileLogUtils.v(TAG, "asyncSend Data:" + m.getStrData());
		// Always true; the result of the write is not awaited.
		return true;
	}

	public void sendAckResponse(Message<?> m) {
		if (channel != null) {
			channel.writeAndFlush(m);
			log.v("sendAckResponse:" + m.getHeader().toString());
		}
	}

	public void sendHeart() {
		if (channel != null) {
			// Writes the Integer 4, the value ClientDecoder treats as a ping at the start of a
			// frame.
			channel.writeAndFlush(4);
			FileLogUtils.v(TAG, "sendHeart:4");
		}
	}
}
