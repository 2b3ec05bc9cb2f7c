package com.talvetor.subject;

/**
 * 消息处理者，随 ChatListener.onMessageReceived 传入；EChatConnection 传入的总是 null。
 */
public interface MessageHandler {
}
