/*
 * One step of a handler chain; returning true means it consumed the message.
 */
package com.talvetor.internet_hospital.common.push.message;

import com.talvetor.internet_hospital.dao.BaseMessage;

public interface MessageHandler {
	
	boolean handle(BaseMessage message);

}
