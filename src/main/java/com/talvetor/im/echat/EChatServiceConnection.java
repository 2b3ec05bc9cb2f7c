/*
 * Publishes the bound IM service into AsyncEChatServer.service on connect and clears it on
 * disconnect; ensureServiceBound and every remote call depend on this field.
 */
package com.talvetor.im.echat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.talvetor.im.aidl.EChatServiceStub;

final class EChatServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.v("ServiceConnection", "connect service");
		AsyncEChatServer.service = EChatServiceStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.v("ServiceConnection", "disconnect service");
		AsyncEChatServer.service = null;
	}
}
