/*
 * The contract for the connection controller: start it from saved or given credentials, send
 * messages, report the network state, and stop.
 */
package com.talvetor.im.echat;

import com.talvetor.echat.ss.common.protocol.Message;

public interface ChatServer {

	void start2();

	void sendMessage(Message<?> aMessage);

	void startWithCredentials(String appId, String appSecret);

	void setNetworkState(boolean hasConnected);

	void stop();
}
