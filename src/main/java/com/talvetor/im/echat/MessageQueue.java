/*
 * Lock-free FIFO of messages; the copying constructor takes over pending's elements in their
 * iteration order.
 */
package com.talvetor.im.echat;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待发送消息队列。新的连接线程接过旧队列中尚未发出的消息。
 */
class MessageQueue extends ConcurrentLinkedQueue<QueuedMessage> {

	private static final long serialVersionUID = 1L;

	MessageQueue() {
	}

	MessageQueue(MessageQueue pending) {
		super(pending);
	}
}
