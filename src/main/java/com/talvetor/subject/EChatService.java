/*
 * A background chat service that keeps one connection to the configured server for the whole
 * process and logs back in from stored credentials. onCreate runs init, which creates the static
 * connection and the two listeners only while they are null, hands the connection to PingManager
 * and calls autoLogin. onStartCommand puts the service in the foreground and asks to be restarted
 * if it is killed. When autoReconnect is set, onUnbind and onDestroy write the current credentials
 * back.
 */
package com.talvetor.subject;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.im.aidl.ChatServiceStub;
import com.talvetor.ping.PingListener;

public class EChatService extends Service {
	static String TAG = "EChatService";
	public static PingListener sessionHelper;
	PingManager manager;
	Intent sendMsgIntent;
	public static BroadcastChatListener messageReceiver;
	Bundle extras;
	private int notificationId = 0;
	
	private final ChatServiceStub binder = 
			new ServiceBinder(this);
	
	boolean autoReconnect;

	/**
	 * Because this field is static, a recreated service reuses the existing connection, and init
	 * does not reconnect it.
	 */
	static EChatConnection connection = null;
	static LogUtil logger = new LogUtil();
	/**
	 * Stops autoLogin from starting a second login thread; init clears it before each call, and
	 * clearLogin clears it too.
	 */
	static boolean connecting;

	@Override
	public void onCreate() {
		FileLogUtils.v(TAG, "onCreate~");
		super.onCreate();
		init();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		FileLogUtils.i(TAG, "onStart");
		
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FileLogUtils.i(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		if (android.os.Build.VERSION.SDK_INT < 16) {
			notificationId = 2;
	     }
		Notification mNotification = new Notification();
		startForeground(notificationId, mNotification);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and so init again.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		FileLogUtils.v(TAG, "onDestroy~");
		super.onDestroy();
		stopForeground(true);
		FileLogUtils.destroy();
		if (autoReconnect) {
			saveLogin(EChatConnection.userName,EChatConnection.password, EChatConnection.loginToken);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		FileLogUtils.v(TAG, "onBind~");
		
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		FileLogUtils.v(TAG, "onUnbind~");
		if (autoReconnect) {
			saveLogin(EChatConnection.userName,EChatConnection.password, EChatConnection.loginToken);
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		FileLogUtils.v(TAG, "onRebind~");
		super.onRebind(intent);
	}

	public void init() {
		if (connection == null) {
			connection = EChatConnection.getInstance();
			connection.connectServer(EChatConfig.SERVER,
					EChatConfig.PORT);
			
			FileLogUtils.v(TAG, "IP:"+ EChatConfig.SERVER);
			FileLogUtils.v(TAG, "PORT:" + EChatConfig.PORT);
		}
        if(messageReceiver == null)
        {
        	messageReceiver = 
			        new BroadcastChatListener(this);
        }
        if (sessionHelper == null)
			sessionHelper = new PingListener();

		manager = PingManager.getInstance();
		
		manager.init(connection, this);

		connecting = false;
		autoLogin();

		sendMsgIntent = new Intent();
		sendMsgIntent.setAction(EChatConfig.SEND_MSG_BROAD);
	}

	final void autoLogin() {
		synchronized (this) {
			// The check and the set happen under the lock, so two callers cannot both pass; the
			// login itself runs on AsyncLoginThread outside the lock.
			if (connecting)
				return;
			connecting = true;
		}
		// When the connection is already ready, the flag is cleared at once; otherwise it stays
		// set after the thread starts.
		if (connection.isReady()) {
			FileLogUtils.v(TAG, "conn.isLogin()~");
			connecting = false;
			return;
		} else {
			SharedPreferences sp = getSharedPreferences(
					EChatConfig.SHARED_PREFERENCE_LOGIN, MODE_PRIVATE);
			// Missing keys read as empty strings, so a first run with nothing saved still starts a
			// login with empty values.
			String username = sp.getString("username",
					"");
			String pwd = sp.getString("pwd",
					"");
			String resource = sp
					.getString("resource", "");
			FileLogUtils.v(TAG, "autoLogin:---" + username + "---"
					+ resource);
			try {
				new AsyncLoginThread(this, username,
						pwd, resource).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	final void saveLogin(String jid, String pwd, String resource) {
		SharedPreferences.Editor editor = getSharedPreferences(EChatConfig.SHARED_PREFERENCE_LOGIN,
				MODE_PRIVATE).edit();
		// These are the keys autoLogin reads; callers pass loginToken as the resource, and commit
		// writes synchronously before it returns.
		editor.putString("username", jid);
		editor.putString("pwd", pwd);
		editor.putString("resource", resource);
		editor.commit();
	}
	final void clearLogin() {
		connecting = false;
		SharedPreferences sp = getSharedPreferences(
				EChatConfig.SHARED_PREFERENCE_LOGIN, MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
}
