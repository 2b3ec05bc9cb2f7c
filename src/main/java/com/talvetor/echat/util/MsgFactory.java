/*
 * Shared static tables used without locks. removeMap drops a request by id and ignores a null id,
 * which ConcurrentHashMap.remove would reject with a NullPointerException.
 */
package com.talvetor.echat.util;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 等待回应的消息表。msg 以消息ID为键保存请求；bufQueue 是 TimeoutThread 上一轮记下的消息ID，
 * 下一轮仍在 msg 中的即为超时。netty 线程、登录线程和超时线程同时读写，所以都用并发集合。
 */
public class MsgFactory {

    public static final Map<Integer, MsgRequest> msg = new ConcurrentHashMap<Integer, MsgRequest>();

    public static final Queue<Integer> bufQueue = new ConcurrentLinkedQueue<Integer>();

    public static void removeMap(Integer msgId) {
        if (msgId != null) {
            msg.remove(msgId);
        }
    }
}
