/*
 * Result contract for MeetingInfoTask: onSuccess2 receives fetched details and onError receives
 * the failure.
 */
package com.talvetor.internet_hospital.consult.video;

public interface MeetingInfoCallback {
    void onSuccess2(MeetingInfoEntity entity);

    void onError(Exception exception);
}
