/*
 * Callbacks for one consult message send: before the request, on failure, and on success.
 */
package com.talvetor.internet_hospital.consult.base;

public interface ConsultSendListener {
    void onStart();
    void onError(Exception ex);
    void onSuccess();
}
