/*
 * Turns each message the connection delivers into an Android broadcast: the header and string body
 * go into a fresh Bundle, which is set on the service's reusable intent and sent. Timeouts are
 * only logged.
 */
package com.talvetor.subject;

import android.os.Bundle;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.ping.ChatListener;

class BroadcastChatListener implements ChatListener {
    final EChatService service;

    BroadcastChatListener(EChatService service) {
        this.service = service;
    }

    @Override
    public void onMessageReceived(MessageHandler messageHandler,
                                  Message<?> message) {
        FileLogUtils.v(EChatService.TAG, "sendBroadcast~");
        // The same two keys are written each time, so the shared intent always carries the latest
        // header and body.
        service.extras = new Bundle();
        service.extras.putParcelable("HEADER_AIDL", message.getHeader());
        service.extras.putString("MESSAGE_AIDL", message.getStrData());
        service.sendMsgIntent.putExtras(service.extras);
        service.sendBroadcast(service.sendMsgIntent);
        FileLogUtils.e(EChatService.TAG,
                "getMessageId:" + message.getHeader().getMsgId());
    }

    @Override
    public void onProcessTimeout(Message<?> message) {
        EChatService.logger.v(EChatService.TAG, "processTimeOutMessage~");
    }
}
