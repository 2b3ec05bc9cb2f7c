/*
 * The outcome listener for a queued message: ConnectionTask calls onSuccess after taking the
 * message, and onFailure when handling it throws.
 */
package com.talvetor.im.echat;

import com.talvetor.internet_hospital.dao.BaseMessage;

public interface MessageCallback {
	void onSuccess(BaseMessage message);

	void onFailure(BaseMessage message, Exception exception);
}
