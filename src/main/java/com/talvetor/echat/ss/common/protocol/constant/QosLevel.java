/*
 * Delivery levels, each written as one byte in the message header.
 */
package com.talvetor.echat.ss.common.protocol.constant;

/**
 * 消息送达级别
 */
public enum QosLevel {
    /**
     * 发出即可，不需要确认
     */
    AT_MOST_ONCE(0),
    /**
     * 收方须回 ACK(消息ID相同) 确认送达
     */
    ONCE_SECCUSS(1);

    private byte val;

    QosLevel(int val) {
        // The cast keeps the low byte, and both values fit in it.
        this.val = (byte) val;
    }

    public byte getVal() {
        return val;
    }
}
