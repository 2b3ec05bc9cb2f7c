/*
 * A lazily created single instance that starts message sends and passes their progress to
 * registered listeners through one ChatEventDispatcher.
 */
package com.talvetor.internet_hospital.consult.base;

import android.content.Context;

import com.talvetor.internet_hospital.dao.ConsultingMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageManager {
	public static ChatMessageManager getInstance(Context context) {
		// The first caller's context is kept for every later send; contexts passed on later calls
		// are ignored.
		if (instance == null) {
			instance = new ChatMessageManager(context);
		}
		return instance;
	}

	private static ChatMessageManager instance;
	private Context context;

	/**
	 * Package-private so the dispatcher can read it; duplicates are allowed and each copy gets
	 * every callback.
	 */
	List<ConsultSendListener> listeners = new ArrayList<ConsultSendListener>();
	private ConsultSendListener dispatcher = new ChatEventDispatcher(this);

	private ChatMessageManager(Context context) {
		this.context = context;
	}

	public void send(ConsultingMessage msg) {
		new SendConsultMessageTask(context, msg, dispatcher).execute();
	}

	public void addListener(ConsultSendListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConsultSendListener listener) {
		listeners.remove(listener);
	}

}
