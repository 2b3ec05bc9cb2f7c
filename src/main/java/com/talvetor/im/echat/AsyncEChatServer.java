/*
 * Keeps one process-wide controller that logs in to the IM service through a bound AIDL interface
 * and turns the messages it delivers into broadcasts for the app. start2 or startWithCredentials
 * moves state from 0 to 1 by starting a ConnectionTask thread. That task sets state 2 when login
 * fails, and stopConnection returns either state to 0. sendMessage posts incoming messages to a
 * handler on the main looper. processMessage checks them in order: repeat-login and offline-notice
 * commands first, then offline query results, and finally ordinary bodies, which it parses and
 * broadcasts through dispatch. The static service field is filled and cleared by
 * EChatServiceConnection and is read by ConnectionTask.
 */
package com.talvetor.im.echat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.notice.NoticeOfflineQueryDO;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.echat.util.EChatConfig;
import com.talvetor.im.aidl.IEChatService;
import com.talvetor.internet_hospital.common.push.message.AbsInstantMessage;
import com.talvetor.internet_hospital.common.push.message.InstantMessage;
import com.talvetor.internet_hospital.common.log.Logger;
import com.talvetor.internet_hospital.common.util.FileDownloader;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.util.AppConfig;

import java.io.File;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncEChatServer implements ChatServer {

	private final Timer timer;
	private final Context context;
	private Thread thread;
	/**
	 * Holds 0 when stopped, 1 once the connection thread is started, and 2 after a failed login
	 * (set by ConnectionTask); read and written through the synchronized getState and setState.
	 */
	private volatile int state = 0;
	/**
	 * Only a suffix for thread names; it goes up by one on every start, so the first thread is
	 * XMPP-Thread0, the next XMPP-Thread1.
	 */
	private volatile int threadCounter = 0;

	/**
	 * The waiting message queue
	 */
	MessageQueue queue = new MessageQueue();
	/**
	 * One shared intent reused by every dispatch, so each broadcast overwrites the previous
	 * pushMessage extra before sending.
	 */
	private static final Intent receiverIntent = new Intent("com.talvetor.internet_hospital.receiver");

	/**
	 * Written by ConnectionTask.login; the repeat-login broadcast is sent only while this is true.
	 */
	boolean loggedIn = false;
	/**
	 * Replaced with a new object on each construction; ConnectionTask notifies waiters on it after
	 * every login attempt made with credentials, whether or not it succeeded.
	 */
	public static Object lock;
	private Handler handler = null;
	/**
	 * Static so ReceiverService binds and unbinds with the same instance that fills the service
	 * field.
	 */
	public static final ServiceConnection connection = new EChatServiceConnection();
	/**
	 * Singleton controller
	 */
	private static ChatServer instance = null;

	/**
	 * Null until EChatServiceConnection receives the binder; ensureServiceBound and every remote
	 * call below read it from here.
	 */
	public static IEChatService service = null;

	public AsyncEChatServer(Context aContext) {
		handler = new ServerHandler(AsyncEChatServer.this, Looper.getMainLooper());
		context = aContext;
		timer = new Timer();
		// Loads saved credentials into AppConfig so that start2 can log in again without the
		// caller passing them.
		AppConfig.loadCredentials(aContext);
		lock = new Object();
	}

	/**
	 * Created lazily with the application context, so the singleton never holds on to an Activity
	 * passed in by a caller.
	 */
	public static ChatServer getInstance(Context aContext) {
		if (null == instance) {
			instance = new AsyncEChatServer(aContext.getApplicationContext());
		}
		return instance;
	}

	@Override
	public synchronized void start2() {

		// Only the stopped state starts a connection, and only when both saved credentials are
		// present; otherwise nothing happens.
		switch (getState()) {
		case 0:
			if (null != AppConfig.username && null != AppConfig.password) {
				startWithCredentials(AppConfig.username, AppConfig.password);
			}
			break;

		default:
			Logger.debug("AsyncEChatServer", "invalid state in start -> " + getState());
			break;
		}
	}

	@Override
	public synchronized void startWithCredentials(String userName, String password) {
		int state = getState();
		switch (state) {
		case 0:
			// Kept for start2, which logs in again with them when the process starts anew.
			AppConfig.username = userName;
			AppConfig.password = password;
			AppConfig.saveCredentials(getContext());
			startThread(userName, password);
			break;

		default:
			Logger.debug("AsyncEChatServer",
					String.format("invalid state in start(%s,%s) -> %d.", userName, "***", state));
			break;
		}
	}

	@Override
	public synchronized void stop() {
		// Credentials are cleared and saved before the connection stops, so a later start2 finds
		// none and does not log in again.
		AppConfig.password = null;
		AppConfig.username = null;
		AppConfig.saveCredentials(getContext());
		// The IM service logs out as well (1002, its saved login cleared), so no session outlives the app's.
		try {
			if (null != service) {
				service.logout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopConnection();
	}

	/**
	 * In state 1 the running thread is interrupted and the queue cleared; in state 2 only the
	 * state is reset; any other state is just logged.
	 */
	public synchronized void stopConnection() {
		int state = getState();
		switch (state) {
		case 1:
			stopThread();
			setState(0);
			break;
		case 2:
			setState(0);
			break;
		default:
			Logger.debug("AsyncEChatServer", "invalid state in stop -> " + state);
			break;
		}
	}

	private void startThread(String appId, String appSecret) {
		// Replaces the queue with one built from the previous queue before the task starts;
		// ConnectionTask reads server.queue on every poll, so it works on this new instance.
		queue = new MessageQueue(queue);
		ConnectionTask task = new ConnectionTask(this, appId, appSecret);
		thread = new Thread(task, "XMPP-Thread" + (threadCounter++));
		thread.start();
		setState(1);
	}

	/**
	 * Clears pending messages before interrupting, and drops the thread reference so the next
	 * start creates a fresh thread.
	 */
	private void stopThread() {
		queue.clear();
		if (null != thread) {
			try {
				thread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int value) {
		state = value;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void sendMessage(Message<?> aMessage) {
		android.os.Message om = new android.os.Message();
		om.what = 1;
		om.obj = aMessage;
		handler.sendMessage(om);
	}

	/**
	 * The order matters: each handler returns true once it has taken the message, so an ordinary
	 * body is parsed only when neither special command nor offline list matched.
	 */
	final void processMessage(Message<?> aMessage) {
		Log.v("AsyncEChatServer", "processMessage~ responseData:");
		if (handleSpecialMessage(aMessage)) {
			return;
		}

		if (handleOfflineList(aMessage)) {
			return;
		}

		String body = aMessage.getStrData();
		if (null != body) {
			Logger.debug("AsyncEChatServer", "body:" + body);
		}
		// A body holding the text "null" is skipped in the same way as a missing body.
		if (null != body && !body.equals("null")) {
			try {
				// 封装消息,等待把消息分发给业务层
				InstantMessage message = new AbsInstantMessage().parseMessage(aMessage);

				if (message == null) {
					Logger.error("AysncXmppServer", "接受到的推送日志有误。body：" + body);
				} else {
					dispatch(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns true only when the remote service is already connected. Otherwise it starts
	 * ReceiverService, whose onCreate binds the service, and returns false so the caller skips
	 * this attempt.
	 */
	final boolean ensureServiceBound() {
		boolean result = true;
		if (null == service) {
			Intent service = new Intent(context, ReceiverService.class);
			context.startService(service);
			result = false;
		}
		return result;
	}

	/**
	 * Returns true for both handled commands even when the broadcast is skipped or the JSON fails,
	 * so processMessage stops there. If the header or its type cannot be read, command stays 0.
	 */
	private boolean handleSpecialMessage(Message<?> aMessage) {
		boolean result = true;
		short command = 0;
		try {
			command = aMessage.getHeader().getType();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (command) {
		case EChatConfig.USER_S2S_REPEAT_LOGIN:
			// The forced-logout broadcast is limited to this package and goes only to a user who
			// actually logged in.
			if (loggedIn) {
				// 提示用户重新登陆
				Intent intent = new Intent("broadcast_xmpp_logout");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
			break;

		case EChatConfig.NOTICE_OFFLINE_RESULT:
			try {
				JSONObject json = new JSONObject(aMessage.getStrData());
				// optLong yields 0 for a missing key, so a notice without ids requests the range 0
				// to 0.
				long startId = json.optLong("startId");
				long endId = json.optLong("endId");
				sendOfflineQuery(startId, endId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 查询离线消息
	 */
	private void sendOfflineQuery(long startId, long endId) throws RemoteException {
		NoticeOfflineQueryDO bizData = new NoticeOfflineQueryDO();
		bizData.setStartId(startId);
		bizData.setEndId(endId);
		Packet packet = PacketUtil.createDefaultPacket(bizData);
		// Sends the header plus the JSON of the query data asynchronously through the bound
		// service.
		service.sendAsync(packet.getHeader(), ((AbstractBizDO) packet.getData()).toJSONString());
	}

	/**
	 * Each list item's "json" string is parsed as a message of its own, and items that do not
	 * parse are skipped. Any exception, including one reading the header, leaves result true, so
	 * processMessage stops and the items not yet reached are dropped.
	 */
	private boolean handleOfflineList(Message<?> aMessage) {
		boolean result = true;
		short command = 0;
		try {
			command = aMessage.getHeader().getType();
			if (EChatConfig.NOTICE_OFFLINE_QUERY_RESULT == command) {
				JSONObject json = new JSONObject(aMessage.getStrData());
				JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					Message<String> msg = new Message<String>();
					msg.setStrData(item.getString("json"));
					InstantMessage message = new AbsInstantMessage().parseMessage(msg);
					if (message != null) {
						dispatch(message);
					}
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void dispatch(InstantMessage message) {
		BaseMessage msg = message.toBaseMessage();
		// For text messages the text and module are handed to FileDownloader; when a file comes
		// back and exists, its absolute path replaces the message context.
		if (message.isText()) {
			File pushFile = FileDownloader.downloadFile(message.getText(), message.getModule());
			if (pushFile != null && pushFile.exists()) {
				msg.setContext(pushFile.getAbsolutePath());
			}
		}
		// 通知Receiver接受到推送消息了
		receiverIntent.putExtra("pushMessage", msg);
		// The broadcast is restricted to this package, and FLAG_INCLUDE_STOPPED_PACKAGES lets it
		// reach the app's receivers even when the app is in the stopped state.
		receiverIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		receiverIntent.setPackage(getContext().getPackageName());
		getContext().sendBroadcast(receiverIntent);
	}

	@Override
	public void setNetworkState(boolean isConnected) {
		try {
			// When service is still null, the NullPointerException is caught and the network
			// change is dropped.
			service.onNetworkStatusChanged(isConnected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
