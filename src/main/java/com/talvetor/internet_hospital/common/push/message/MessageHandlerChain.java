/*
 * Runs the listed handlers in order and stops at the first that returns true, reporting whether
 * any did; with an empty list it returns false. It is exposed through the message2 MessageHandler
 * interface.
 */
package com.talvetor.internet_hospital.common.push.message;

import com.talvetor.internet_hospital.dao.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageHandlerChain implements com.talvetor.internet_hospital.common.push.message2.MessageHandler {

	private final List<MessageHandler> handlers = new ArrayList<MessageHandler>();
	
	@Override
	public boolean doHandlerMessage(BaseMessage message) {
		boolean handled = false;
		for (MessageHandler handler : handlers) {
			handled = handler.handle(message);
			if (handled) { // 中止执行链
				break;
			}
		}
		return handled;
	}

}
