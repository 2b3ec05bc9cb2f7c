/*
 * Process-wide hub for push messages. dispatch hands each message to a MessageDispatchTask, which
 * calls back into routeMessage. There the transfer type selects the registered MessageHandlers and
 * built-in fallbacks for system, image-consult and video-consult messages. Whichever factory runs
 * first builds the single instance. Its context lives in a static field that the dialog listeners
 * and VideoMeetingCallback read, and those listeners also reset isConsultDialogShowing.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.im.echat.AsyncEChatServer;
import com.talvetor.im.echat.ChatServer;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.common.util.AlertDialogs;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.consult.video.MeetingInfoTask;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.dao.SystemMessage;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	private static MessageManager instance;

	/**
	 * addHandler keeps this free of duplicates by equals, and every handler sees every message
	 * passed to dispatchToHandlers.
	 */
	private List<MessageHandler> handlers = new ArrayList<MessageHandler>();
	/**
	 * Unlike handlers, duplicates are allowed here, so a callback added twice is notified twice
	 * and each remove drops one occurrence.
	 */
	private List<PushCallback> callbacks = new ArrayList<PushCallback>();
	/**
	 * Assigned by getInstanceWithSession only when that call creates the instance.
	 */
	@Inject
	static HospitalApi mStub;
	private ChatServer chatConnection;
	static Context appContext;
	/**
	 * True while the image-consult dialog is up; it blocks a second dialog and is cleared by
	 * either dialog button.
	 */
	boolean isConsultDialogShowing = false;

	private MessageManager() {

	}

	/**
	 * Only the first call of either factory builds the instance; later calls return it unchanged
	 * and ignore their arguments, aServer included.
	 */
	public static MessageManager getInstanceWithSession(Context context,
			HospitalApi aServer) {
		if (instance == null) {
			instance = new MessageManager();
			appContext = context.getApplicationContext();
			mStub = aServer;
			instance.chatConnection = AsyncEChatServer
					.getInstance(context.getApplicationContext());
		}

		return instance;
	}

	public static MessageManager getInstance(Context context) {
		if (instance == null) {
			// This path stores the context exactly as passed and leaves mStub unset.
			instance = new MessageManager(context);
			instance.chatConnection = AsyncEChatServer.getInstance(context
					.getApplicationContext());
		}

		return instance;
	}

	private MessageManager(Context context) {
		appContext = context;
	}

	public MessageManager addHandler(MessageHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
		return this;
	}

	public MessageManager removeHandler(MessageHandler handler) {
		handlers.remove(handler);
		return this;
	}

	public MessageManager addCallback(PushCallback callback) {
		callbacks.add(callback);
		return this;
	}

	public MessageManager removeCallback(PushCallback callback) {
		callbacks.remove(callback);
		return this;
	}

	public boolean sendMessage(String userName, String password) {
		chatConnection.startWithCredentials(userName, password);
		return true;
	}

	public boolean logout() {
		// A failure while closing the store is ignored, so the chat connection below is still
		// stopped.
		try {
			MessageStore.getInstance(appContext).close();
		} catch (Exception e) {
		}
		chatConnection.stop();
		return true;
	}

	public void dispatch(BaseMessage message) {
		// The task calls preprocessMessage in its background step, then routeMessage on the UI
		// thread from onSuccess.
		MessageDispatchTask task = new MessageDispatchTask(this, appContext,
				message);
		task.execute();
	}

	final BaseMessage preprocessMessage(BaseMessage message) {
		message.getTransferType();
		return message;
	}

	/**
	 * Types 10001, 1002 and 17 go to the handlers first, and the built-in fallback runs only when
	 * no handler claims the message. Type 1002 has no fallback. Type 100001 is stored as a system
	 * message, then shown to the handlers. Other types are dropped.
	 */
	final void routeMessage(BaseMessage message) {
		// Only the first three branches assign this; for type 100001 the handlers' answer is
		// ignored.
		boolean handled = true;
		if (message.getTransferType() == 10001) {
			handled = dispatchToHandlers(message);
			if (!handled) {
				dispatchVideoConsultMessage(message);
			}
		} else if (message.getTransferType() == 1002) {
			handled = dispatchToHandlers(message);
			if (!handled) {
			}
		} else if (message.getTransferType() == 17) {
			handled = dispatchToHandlers(message);
			if (!handled) {
				dispatchImageConsultMessage(message);
			}
		} else if (message.getTransferType() == 100001) {
			dispatchSystemMessage(message);
			dispatchToHandlers(message);
		}
	}

	private void dispatchSystemMessage(BaseMessage message) {
		Log.d("MessageManager",
				"-->dispathSystemMessage: " + message.getContext());
		try {
			// The message text must be a JSON object; otherwise the JSONException is logged and
			// nothing is stored. Missing keys become empty strings, and the raw text is kept as
			// the body.
			JSONObject jsonObject = new JSONObject(message.getContext());
			SystemMessage systemMessage = new SystemMessage();
			systemMessage.setMessagetype(1);
			systemMessage.setBody(message.getContext());
			systemMessage.setTitle(jsonObject.optString("title", ""));
			systemMessage.setContext(jsonObject.optString("message", ""));
			systemMessage.setTime(message.getDate());
			systemMessage.setImageUrl(jsonObject.optString("imgUrl", ""));
			systemMessage.setSkipUrl(jsonObject.optString("externalUrl", ""));
			MessageStore.getInstance(appContext).saveSystemMessage(
					systemMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dispatchImageConsultMessage(BaseMessage message) {
		Log.d("MessageManager", "-->dispathImageConsultMessage: "
				+ message.getSessionId() + message.getContext());
		// The session id must be a decimal number; unlike notifyConsultMessage, there is no
		// fallback to 0 here.
		long consultId = Long.parseLong(message.getSessionId());
		
		// Example: the first message for consult 42, with no stored type-1 messages and no dialog
		// up, shows the dialog. A message arriving while the dialog is up, or after a type-1
		// message is stored, becomes a notification instead.
		int count = MessageStore.getInstance(appContext).countConsultMessagesByType(consultId, 1);
		if (count <= 0 && !isConsultDialogShowing) {
			isConsultDialogShowing = true;
			AlertDialogs.showTwoButtonDialog(
					appContext,
					"提醒",
					"医生进入在线诊疗室",
					"查看",
					new ConsultImageDialogListener(this, consultId),
					"取消",new ConsultCancelListener(this));
		} else {
			notifyConsultMessage(appContext, message);
		}
	}

	private void dispatchVideoConsultMessage(BaseMessage baseMessage) {
		Log.d("MessageManager", "-->dispathVideoConsultMessage: "
				+ baseMessage.getSessionId() + baseMessage.getContext());
		String liveNumber = baseMessage.getSessionId();
		// An empty live number drops the invitation with no request made.
		if (!StringUtils.isEmpty(liveNumber)) {
			String context = baseMessage.getContext();
			String sendName = null, sendPhoto = null;
			// If the text is not JSON, sender name and photo stay null and the invitation still
			// goes ahead.
			try {
				JSONObject jsonObject = new JSONObject(context);
				sendName = jsonObject.optString("sendName");
				sendPhoto = jsonObject.optString("sendPhoto");
			} catch (JSONException e) {
			}
			// The consult id comes from the receiver id, not the session id, and must be numeric.
			long consultId = Long.parseLong(baseMessage.getToId());

			// only invitations at most one minute old are shown
			if (Math.abs(baseMessage.getCurrTs() - baseMessage.getTs()) <= 60 * 1000L) {
				// Example: ts 10000 with currTs 65000 differs by 55000 and goes ahead, while
				// currTs 75000 differs by 65000 and is dropped; the absolute value lets either
				// stamp be the later one.
				new MeetingInfoTask(appContext, consultId, liveNumber, false,
						new VideoMeetingCallback(this, consultId, liveNumber,
								sendName, sendPhoto), false).execute();
			}

		}

	}

	/**
	 * Offers the message to every handler, without stopping at the first one that claims it, and
	 * reports whether any did.
	 */
	public boolean dispatchToHandlers(BaseMessage message) {
		boolean handled = false;
		for (MessageHandler h : handlers) {
			if (h.doHandlerMessage(message)) {
				handled = true;
			}
		}
		return handled;
	}

	public void notifyConsultMessage(Context context, BaseMessage message) {
		// Stays 0 when the session id is empty or not a number, so the list screen opens with
		// consult id 0.
		long consultId = 0;
		try {
			if(!StringUtils.isEmpty(message.getSessionId())) {
				consultId = Long.parseLong(message.getSessionId());
			}
		} catch(NumberFormatException e) {
		}
		Intent intent = ImageConsultingListActivity.createIntent(appContext,
				consultId);
		// NotificationHelper posts every notification under one id, so this one replaces any
		// earlier one.
		NotificationHelper.getInstance(context).showNotification(
				getNotificationText(message), intent);
	}

	public String getNotificationText(BaseMessage message) {
		String text = message.getContext();
		if (17 == message
				.getTransferType()
				|| 17 == message
						.getTransferType()) {
			text = "在线诊疗：" + message.getContext();
		}
		return text;
	}

	public boolean notifyCallbacks() {
		// True exactly when at least one callback is registered; the callbacks receive no message.
		boolean notified = false;
		for (PushCallback c : callbacks) {
			c.onPushReceived();
			notified = true;
		}
		return notified;
	}
}
