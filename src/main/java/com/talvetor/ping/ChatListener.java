package com.talvetor.ping;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.subject.MessageHandler;

/**
 * 消息事件的监听器
 */
public interface ChatListener {

    /**
     * 收到一条不是回应的消息(推送)
     * @param messageHandler
     * @param message
     */
    void onMessageReceived(MessageHandler messageHandler, Message<?> message);

    /**
     * 发出的消息超时未得到回应
     * @param message
     */
    void onProcessTimeout(Message<?> message);
}
