/*
 * The long-lived host for the IM pipeline. On creation it gets the shared AsyncEChatServer and
 * starts it from saved credentials. It then registers the push and connectivity receivers and
 * binds the IM service so that AsyncEChatServer.service gets filled. Start intents with
 * SEND_MSG_BROAD are unpacked into a Message and passed to server.sendMessage. On destroy it
 * unbinds only if its own bind succeeded, and it unregisters both receivers.
 */
package com.talvetor.im.echat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.im.aidl.Header;

import roboguice.service.RoboService;

/**
 * 侦听推送消息并转发给聊天服务
 * 
 * 该Binder不实现IPC连接，仅为单应用内部使用
 */
public class ReceiverService extends RoboService {

	static LogUtil logger = new LogUtil();
	private final String tag = "ReceiverService";

	/**
	 * Registered at runtime for the push and logout actions only; boot completion is not in its
	 * filter here.
	 */
	private final BroadcastReceiver pushReceiver = new PushMessageReceiver();
	private ReceiverBinder binder = new ReceiverBinder(this);
	private BroadcastReceiver networkReceiver;
	protected ChatServer server;
	/**
	 * True only when this service's bindService call succeeded, so releaseConnections unbinds
	 * exactly what it bound.
	 */
	private boolean echatBound;

	@Override
	public void onCreate() {
		logger.i(tag, "onCreate~");
		super.onCreate();
		server = AsyncEChatServer.getInstance(this);
		// start2 runs before binding, and binding completes asynchronously, so the service field
		// may still be null when the connection thread first checks it.
		server.start2();
		registerReceivers();
		// 绑定服务
		bindEChatService();
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talvetor.internet_hospital.receiver");
		intentFilter.addAction("broadcast_xmpp_logout");
		// From Android 13 the receiver can be registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pushReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pushReceiver, intentFilter);
		}

		networkReceiver = new ConnectivityReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}

	private void unregisterReceivers() {
		// Both receivers are registered in onCreate; unregistering one that was never registered
		// would throw an IllegalArgumentException.
		unregisterReceiver(pushReceiver);
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		logger.i(tag, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.v(tag, "onStartCommand~");
		if (null != intent && null != intent.getAction())
			dispatchMessage(intent);
		return Service.START_NOT_STICKY; // 服务被杀后不会重启
	}

	private void dispatchMessage(Intent intent) {
		
		// Other actions are ignored. A missing bundle or header throws inside the try, and that
		// message is dropped.
		if (intent.getAction().equals(EChatConfig.SEND_MSG_BROAD)) {
			try {
				Bundle bundle= intent.getExtras();
				Message<String> message = new Message<String>();
				message.setHeader((Header)bundle.getParcelable("HEADER_AIDL"));
				message.setStrData(bundle.getString("MESSAGE_AIDL"));
				logger.v("HEADER_AIDL", message.getHeader().toString());
				logger.v("MESSAGE_AIDL", message.getStrData());
				server.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		logger.i(tag, "onDestroy");
		super.onDestroy();
		releaseConnections();
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.i(tag, "onBind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger.i(tag, "onUnbind");
		return super.onUnbind(intent);
	}

	private void bindEChatService() {
		// Skips binding when the service is already set; echatBound then stays false, so onDestroy
		// does not unbind.
		if (AsyncEChatServer.service == null) {
			Intent i = new Intent("com.talvetor.internet_hospital.EChatService");
			i.setPackage(getPackageName());
			boolean ret = bindService(i, AsyncEChatServer.connection, Context.BIND_AUTO_CREATE);
			echatBound = ret;
			if (!ret) {
				System.out.println("bindService failed");
			} else {
				System.out.println("bindService successful");
			}
		}
	}

	private void releaseConnections() {
		try {
			if (echatBound) {
				echatBound = false;
				unbindService(AsyncEChatServer.connection);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		unregisterReceivers();
	}

}
