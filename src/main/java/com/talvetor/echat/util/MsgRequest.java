/*
 * Pairs a request with its response under the object's monitor. getResponse waits on it, and
 * setResponse stores the value and calls notifyAll.
 */
package com.talvetor.echat.util;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;

/**
 * 一次请求及其回应。同步发送的线程在 getResponse 中等待，ClientDecoder 收到同一消息ID的回应后
 * setResponse 并唤醒它。
 */
public class MsgRequest {

    private Message<?> request;
    private Packet<?> response;

    public Message<?> getRequest() {
        return request;
    }

    public void setRequest(Message<?> request) {
        this.request = request;
    }

    /**
     * Waits until the response is set or EChatConfig.CLIENT_TIMEOUT passes; returns null on
     * timeout or interrupt.
     */
    public synchronized Packet<?> getResponse() {
        // A fixed deadline stops wakeups from stretching the total wait: with a 9000 ms limit,
        // waking after 2000 ms leaves about 7000 ms for the next wait.
        long deadline = System.currentTimeMillis() + EChatConfig.CLIENT_TIMEOUT;
        try {
            while (response == null) {
                long left = deadline - System.currentTimeMillis();
                // wait(0) would block with no limit, so the loop has to stop before left reaches
                // 0.
                if (left <= 0) {
                    break;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then returns the current response, which
            // may be null.
            Thread.currentThread().interrupt();
        }
        return response;
    }

    public synchronized void setResponse(Packet<?> response) {
        this.response = response;
        notifyAll();
    }
}
