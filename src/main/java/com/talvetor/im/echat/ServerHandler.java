/*
 * Runs server.processMessage on the thread of the Looper it is given. msg.obj must be a Message,
 * or the cast throws, and other what codes are ignored.
 */
package com.talvetor.im.echat;

import android.os.Handler;
import android.os.Looper;

import com.talvetor.echat.ss.common.protocol.Message;

/**
 * Handles what 1, posted by AsyncEChatServer.sendMessage, on the main looper.
 */
class ServerHandler extends Handler {
	final AsyncEChatServer server;

	ServerHandler(AsyncEChatServer server, Looper looper) {
		super(looper);
		this.server = server;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			server.processMessage((Message<?>) msg.obj);
			break;
		}
	}
}
