package com.talvetor.im.echat;

import com.talvetor.internet_hospital.dao.BaseMessage;

/**
 * A wrapper that holds a message object and its listener callback.
 */
class QueuedMessage {
	public BaseMessage message;
	public MessageCallback callback;
}
