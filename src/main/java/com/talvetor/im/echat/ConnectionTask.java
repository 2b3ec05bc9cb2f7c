/*
 * Runs on the connection thread started by AsyncEChatServer. It logs in through the bound IM
 * service, drains the server's queue, then disconnects. A failed login sets the server state to 2,
 * and waiters on AsyncEChatServer.lock are notified after each login attempt made with
 * credentials. disconnectService runs at the end of the try block and again in finally, so a
 * normal run calls it twice.
 */
package com.talvetor.im.echat;

import android.util.Log;

import com.talvetor.echat.util.EChatUtil;
import com.talvetor.internet_hospital.common.log.Logger;
import com.talvetor.internet_hospital.dao.BaseMessage;

/**
 * Implements the runnable portion of the connection state task
 * 
 * 执行连接，登陆，断开等操作
 */
class ConnectionTask implements Runnable {

	private final String userName;
	private final String password;
	final AsyncEChatServer server;

	public ConnectionTask(AsyncEChatServer aServer, String aUserName, String aPassword) {
		server = aServer;
		userName = aUserName;
		password = aPassword;
	}

	@Override
	public void run() {
		try {
			login();
			processQueue();
			disconnectService();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			disconnectService();
		}
	}

	private void disconnectService() {
		try {
			// Disconnects only if the service is already bound; otherwise ensureServiceBound
			// starts ReceiverService and nothing is disconnected.
			if (server.ensureServiceBound()) {
				AsyncEChatServer.service.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Polls until the queue returns null. Each message is reported through onSuccess and then
	 * removed. An IllegalArgumentException is only printed, while any other exception goes to
	 * onFailure, and the loop keeps polling in both cases.
	 */
	private void processQueue() {
		while (true) {
			QueuedMessage message = null;
			try {
				message = server.queue.poll();
				if (null == message) {
					break;
				} else {
					onMessageSent(message.message);
					if (null != message.callback) {
						message.callback.onSuccess(message.message);
					}

					// remove message from queue
					server.queue.remove(message);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				System.out.println("loop exception...");
				if (message.callback != null) {
					message.callback.onFailure(message.message, e);
				}
			}
		}
	}

	private void onMessageSent(BaseMessage message) {
	}

	private void login() {
		Logger.debug("AsyncEChatServer", "ehcat-->initConfig");
		// With no usable user name or a null password, login is skipped entirely: loggedIn, the
		// lock and the state are left untouched.
		if (EChatUtil.isNull(userName) || null == password) {
			Log.v("AsyncEChatServer", "null==mUserName || null==mPassword~");
		} else {
			try {
				if (server.ensureServiceBound()) {
					server.loggedIn = AsyncEChatServer.service
							.login(userName, password, "p_android_internet_hospital");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (AsyncEChatServer.lock) {
				AsyncEChatServer.lock.notifyAll();
			}
			// loggedIn also stays false when the service was not yet bound, so that case too ends
			// in state 2.
			if (!server.loggedIn) {
				server.setState(2);
			}
		}
	}

}
