/*
 * Adds only constructors to Message; the one-argument form sets the inherited header field
 * directly.
 */
package com.talvetor.echat.ss.common.protocol;

import com.talvetor.im.aidl.Header;

/**
 * 线路上的一个数据包：Header 加 strData。读写见 PacketUtil。
 */
public class Packet<T> extends Message<T> {

    public Packet() {
    }

    public Packet(Header header) {
        this.header = header;
    }
}
