package com.talvetor.internet_hospital.common.push.message2;

/**
 * Notified with no arguments by MessageManager.notifyCallbacks, once for each registered entry.
 */
public interface PushCallback {

    void onPushReceived();

}
