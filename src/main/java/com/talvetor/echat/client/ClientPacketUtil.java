package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.server.netty.PacketUtil;

import io.netty.buffer.ByteBuf;

public class ClientPacketUtil {

    /**
     * Decodes one whole frame with the layout PacketUtil writes; null if it holds no packet.
     */
    public static Packet<String> decode(ByteBuf buf) {
        return PacketUtil.decode(buf);
    }
}
