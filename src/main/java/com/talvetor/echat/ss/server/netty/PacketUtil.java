package com.talvetor.echat.ss.server.netty;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.im.aidl.Header;

import io.netty.buffer.ByteBuf;
import io.netty.util.CharsetUtil;

/**
 * 数据包的创建与编解码，客户端和服务端共用。
 * <p>
 * 帧格式(大端)：int32 总长度(含这4字节) | int16 消息类型 | int32 消息ID | int8 送达级别 | strData 的 UTF-8 字节。
 * 只有长度字段、值为4的帧是心跳(ping)。ClientDecoder 的 LengthFieldBasedFrameDecoder(maxLength, 0, 4, -4, 0)
 * 按此切帧。
 */
public class PacketUtil {

    /**
     * 帧头长度：长度4 + 类型2 + 消息ID4 + 送达级别1
     */
    public static final int HEADER_LENGTH = 11;

    /**
     * 心跳：只有长度字段的帧，其值为4
     */
    public static final int PING = 4;

    /**
     * Type from the DO, msgId left empty for ClientProxy to fill, QoS ONCE_SECCUSS; data and strData
     * both carry the DO.
     */
    public static <T extends AbstractBizDO> Packet<T> createDefaultPacket(T bizData) {
        Packet<T> packet = new Packet<T>(new Header(bizData.getMsgType().getVal(),
                QosLevel.ONCE_SECCUSS.getVal()));
        packet.setData(bizData);
        packet.setStrData(bizData.toJSONString());
        return packet;
    }

    /**
     * An ACK asks for no ACK in return. The caller sets the msgId of the packet it acknowledges.
     */
    public static Packet<?> createAckResponseACK() {
        return new Packet<String>(new Header(MsgType.ACK.getVal(), QosLevel.AT_MOST_ONCE.getVal()));
    }

    /**
     * Writes one whole frame. Null header fields are written as 0, a null strData as no bytes.
     */
    public static void encode(Message<?> message, ByteBuf out) {
        Header header = message.getHeader();
        byte[] body = message.getStrData() == null ? new byte[0]
                : message.getStrData().getBytes(CharsetUtil.UTF_8);
        out.writeInt(HEADER_LENGTH + body.length);
        out.writeShort(header == null || header.getType() == null ? 0 : header.getType());
        out.writeInt(header == null || header.getMsgId() == null ? 0 : header.getMsgId());
        out.writeByte(header == null || header.getQosLevel() == null ? 0 : header.getQosLevel());
        out.writeBytes(body);
    }

    /**
     * Reads one whole frame, starting at its length field. Returns null for a ping or any frame
     * too short to hold a header. An empty body gives strData "".
     */
    public static Packet<String> decode(ByteBuf frame) {
        if (frame.readableBytes() < HEADER_LENGTH) {
            return null;
        }
        int length = frame.readInt();
        if (length < HEADER_LENGTH || frame.readableBytes() < length - 4) {
            return null;
        }
        short type = frame.readShort();
        int msgId = frame.readInt();
        byte qosLevel = frame.readByte();
        byte[] body = new byte[length - HEADER_LENGTH];
        frame.readBytes(body);

        Packet<String> packet = new Packet<String>(new Header(type, msgId, qosLevel));
        packet.setStrData(new String(body, CharsetUtil.UTF_8));
        return packet;
    }
}
