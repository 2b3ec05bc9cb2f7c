/*
 * Stores the fetched meeting details on the activity, even when null, and joins only when autoJoin
 * is set and details exist. On error, only an active-mode screen closes; a ringing one stays up.
 */
package com.talvetor.internet_hospital.consult.video;

class JoinMeetingCallback implements MeetingInfoCallback {
    final ChatVideoInvitationActivity activity;
    final boolean autoJoin;

    JoinMeetingCallback(ChatVideoInvitationActivity activity, boolean autoJoin) {
        this.activity = activity;
        this.autoJoin = autoJoin;
    }

    @Override
    public void onSuccess2(MeetingInfoEntity result) {
        activity.meetingInfo = result;
        if (result != null && autoJoin) {
            activity.joinConference();
        }
    }

    @Override
    public void onError(Exception exception) {
        if (activity.isActive) {
            activity.finish();
        }
    }
}
