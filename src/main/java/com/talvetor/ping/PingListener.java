/*
 * Asks the shared EChatConnection singleton to schedule a reconnect whenever the connection closes
 * or goes inactive; connect and reconnect-failure events are only logged.
 */
package com.talvetor.ping;

import com.talvetor.echat.util.LogUtil;
import com.talvetor.subject.EChatConnection;

public class PingListener implements ConnectionListener {
	/**
	 * Static, so every new listener re-fetches the same singleton into it.
	 */
	private static EChatConnection connection = null;
	private LogUtil log = new LogUtil();
	public PingListener() {
		connection = EChatConnection.getInstance();
	}
	@Override
	public void onConnected(EChatConnection connection) {
		log.v("PingListener", "connected~");
	}

	@Override
	public void connectionClosed() {
		log.v("PingListener", "connectionClose~");
		connection.scheduleReconnect();
	}

	@Override
	public void connectionInactive() {
		log.v("PingListener", "connectionInActive~");
		connection.scheduleReconnect();
	}

	@Override
	public void onReconnectionFailed(Exception e) {
		log.v("PingListener", "reconnectionFailed~");
	}

}
