/*
 * Splits the inbound byte stream into length-prefixed frames and handles each frame in place
 * rather than passing it down the pipeline. A leading int equal to 4 is a ping and is answered
 * with a heartbeat through the shared EChatConnection. Other frames are decoded into Packets.
 * Type-1 acks clear a pending request, replies complete the matching MsgRequest in MsgFactory.msg
 * and notify its monitor, and unmatched packets are dispatched as new messages. Idle and inactive
 * channel events close the channel, write pings or notify PingManager.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.server.connection.ChannelUtil;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;
import com.talvetor.subject.EChatConnection;
import com.talvetor.subject.PingManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.EmptyByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.List;

public class ClientDecoder extends LengthFieldBasedFrameDecoder {
	/**
	 * Frames up to Integer.MAX_VALUE bytes are accepted, so there is no practical size limit.
	 */
	private static final int maxLength = Integer.MAX_VALUE;
	private static final String TAG = "ClientDecoder";
	static LogUtil log = new LogUtil();
	/**
	 * Shared by all decoders and reassigned to the singleton by every new instance.
	 */
	private static EChatConnection conn = null;
	/**
	 * The ping wire value, also written out on writer-idle and all-idle events.
	 */
	protected static final int ping = 4;
	public ClientDecoder() {
		// The length field is the first 4 bytes and counts itself, hence the -4 adjustment: a
		// length value of 20 yields a 20-byte frame. Nothing is stripped, so ClientPacketUtil
		// still sees the length.
		super(maxLength, 0, 4, -4, 0);
        conn = EChatConnection.getInstance();
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		log.v("client received msg======" + in.readableBytes());
		// Peeks without consuming, so any frame whose length value is 4 is taken here as a ping
		// instead.
		if(in.readableBytes() >= 4 && in.getInt(in.readerIndex()) == ping){//ping
			// Only the 4 ping bytes are consumed; any bytes after them are left for the next
			// decode pass.
			in.readInt();
			conn.sendHeartbeat();
		}else{
			ByteBuf buf = (ByteBuf) super
					.decode(ctx, in);
			// Null means the frame is not complete yet, so wait for more bytes; the empty
			// placeholder buffer is also ignored.
			if (buf == null || in instanceof EmptyByteBuf) {
				return null;
			}
			// Reads the length without consuming it, so the packet decoder gets the whole frame.
			buf.markReaderIndex();
			int packetLength = buf.readInt();
			buf.resetReaderIndex();
	
			if (buf.readableBytes() >= packetLength) {
				Packet packet = ClientPacketUtil.decode(buf);
				if (packet != null) {
					FileLogUtils.v(TAG, packet.toJSONString());
	                // Type 1 is an ack, so drop the pending request that send or asyncSend
	                // registered under this msgId.
	                if(1 == packet.getHeader().getType().shortValue()){
	                	log.v("received ack===");
	            		MsgFactory.removeMap(packet.getHeader().getMsgId());
	                }else{
	                	MsgRequest mr =  MsgFactory.msg.get(packet.getHeader().getMsgId());
	                	// Every non-ack packet passes through handleAck before it is matched
	                	// against pending requests.
	                	conn.handleAck(packet);
	                	// With no pending request, the packet is not a reply to send(), so it is
	                	// dispatched as an incoming message.
	                	if(mr == null){
	                		FileLogUtils.v(TAG, "can no find msg id:"+packet.getHeader().getMsgId());
	                		conn.dispatchMessage(packet);
	                	}else{
		                	// The response is set before notifyAll so the woken sender sees it,
		                	// and notifyAll must hold mr's monitor.
		                	mr.setResponse(packet);
		                	synchronized(mr){
		                	mr.notifyAll();
		                	}
	                	}
		            }
					
				}
	
			}
		}

		// Always null: packets are fully handled above and nothing reaches later handlers.
		return null;
	}

	@Override
	protected void decodeLast(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
		super.decodeLast(ctx, buf, out);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);
		FileLogUtils.v(TAG, "error:" + cause);
	}
	@Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
	        IdleStateEvent e = (IdleStateEvent) evt;
	        // Nothing was read within the idle window, so the channel is closed and notifyPingIdle
	        // is raised.
	        if (e.state().equals(IdleState.READER_IDLE)) {
	        	log.info("READER_IDLE"+ ChannelUtil.getIpPort(ctx.channel(), false)+"" +
	        			"---"+ctx.channel().isOpen()+"---"+ctx.channel().isActive());
	        	FileLogUtils.v(TAG, "READER_IDLE~");
	        	ctx.close();
	        	PingManager.getInstance().notifyPingIdle();
            }else if(e.state().equals(IdleState.WRITER_IDLE)){
            	log.info("WRITER_IDLE"+ChannelUtil.getIpPort(ctx.channel(), false));
            	FileLogUtils.v(TAG, "WRITER_IDLE~");
            	// Writes the Integer 4, the same ping value this decoder recognises, to keep the
            	// link busy.
            	ctx.channel().write(ping);
            	ctx.channel().flush();
            }else if(e.state().equals(IdleState.ALL_IDLE)){
            	log.info("ALL_IDLE "+ChannelUtil.getIpPort(ctx.channel(), false));
            	FileLogUtils.v(TAG, "ALL_IDLE~");
            	ctx.channel().write(ping);
            	ctx.channel().flush();
            }
	    }
	    // The event is forwarded in every case so later handlers still see it.
	    super.userEventTriggered(ctx, evt);
    }
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		FileLogUtils.e(TAG, "ClientDecoder inactive~");
		// Any close, including the one forced on reader idle, is reported as a ping failure.
		PingManager.getInstance().notifyPingFailed();
	}
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		FileLogUtils.e(TAG, "ClientDecoder active~");
	}
}
