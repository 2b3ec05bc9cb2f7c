/*
 * Wraps one Condition so that EChatException can name it in its message; toString gives the
 * constant's name, or "null" when no condition was given.
 */
package com.talvetor.echat.ss.common.exception;

/**
 * 错误类别，随 EChatException 抛出。
 */
public class EChatError {

    public enum Condition {
        /**
         * 未连接或连接中，消息已放入待发队列
         */
        connect_error,
        /**
         * 服务器处理异常
         */
        server_error
    }

    private final Condition condition;

    public EChatError(Condition condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return String.valueOf(condition);
    }
}
