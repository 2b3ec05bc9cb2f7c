/*
 * Outbound encoder for two kinds of object: a Message becomes a full frame, and a bare Integer
 * becomes a 4-byte big-endian int.
 */
package com.talvetor.echat.ss.server.netty;

import com.talvetor.echat.ss.common.protocol.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 出站编码：Message 写成一帧(PacketUtil.encode)，Integer 写成4字节(心跳写的是 4)。
 */
public class PacketEncoder extends MessageToByteEncoder<Object> {

    @Override
    public boolean acceptOutboundMessage(Object msg) {
        // Any other type is not encoded here and passes unchanged to the next outbound handler.
        return msg instanceof Message || msg instanceof Integer;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) {
        if (msg instanceof Integer) {
            // A bare int is a whole frame on its own: the value 4 is the length field of a frame
            // that holds nothing else.
            out.writeInt((Integer) msg);
        } else {
            PacketUtil.encode((Message<?>) msg, out);
        }
    }
}
