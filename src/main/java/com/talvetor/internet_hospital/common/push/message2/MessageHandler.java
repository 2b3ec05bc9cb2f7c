package com.talvetor.internet_hospital.common.push.message2;

import com.talvetor.internet_hospital.dao.BaseMessage;

/**
 * Returning true claims a message, which stops MessageManager's built-in fallback for it.
 */
public interface MessageHandler {

    boolean doHandlerMessage(BaseMessage message);

}
