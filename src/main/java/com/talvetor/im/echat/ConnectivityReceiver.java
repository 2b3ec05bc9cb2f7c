/*
 * Watches connectivity broadcasts and tells the shared ChatServer when either Wi-Fi or mobile data
 * is connected; a lost connection is never reported.
 */
package com.talvetor.im.echat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class ConnectivityReceiver extends BroadcastReceiver {

	private final ChatServer server;

	public ConnectivityReceiver(Context ctx) {
		this.server = AsyncEChatServer.getInstance(ctx);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A missing Wi-Fi entry counts as not connected. For example, Wi-Fi DISCONNECTED with
			// mobile CONNECTED still yields connected = true below, and setNetworkState(true) is
			// called.
			NetworkInfo.State wifi = null != wifiInfo ? wifiInfo.getState() : null;
			boolean connected = State.CONNECTED == wifi;
			NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (null != info) {
				State state = info.getState();
				if (state == State.CONNECTED) {
					connected |= true;
				}
			}

			if (connected) {
				server.setNetworkState(true);
			}
		}
	}

}
