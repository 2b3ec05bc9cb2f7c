/*
 * Passes each send-progress callback on to every listener registered on the ChatMessageManager, in
 * registration order; the manager gives this object to each send task as its one listener.
 */
package com.talvetor.internet_hospital.consult.base;

import java.util.Iterator;

class ChatEventDispatcher implements ConsultSendListener {
	final ChatMessageManager manager;

	ChatEventDispatcher(ChatMessageManager messageManager) {
		manager = messageManager;
	}

	@Override
	public void onStart() {
		// Listeners should not add or remove themselves inside a callback, since the ArrayList
		// iterator would then throw ConcurrentModificationException.
		Iterator iter = manager.listeners.iterator();

		while (iter.hasNext()) {
			ConsultSendListener listener = (ConsultSendListener) iter.next();
			listener.onStart();
		}

	}

	@Override
	public void onSuccess() {
		Iterator iter = manager.listeners.iterator();

		while (iter.hasNext()) {
			ConsultSendListener listener = (ConsultSendListener) iter.next();
			listener.onSuccess();
		}
	}

	@Override
	public void onError(Exception error) {
		Iterator iter = manager.listeners.iterator();

		while (iter.hasNext()) {
			ConsultSendListener listener = (ConsultSendListener) iter.next();
			listener.onError(error);
		}
	}
}
