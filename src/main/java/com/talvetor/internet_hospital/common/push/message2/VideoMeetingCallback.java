/*
 * Receives the meeting info fetched for a video-consult invitation. When that info is present and
 * the invitation screen is not already showing, it opens the consult list screen with the doctor's
 * details, starting it from the application context. It carries the consult id, live session id,
 * sender name and sender photo taken from the push message. Errors are ignored, so a failed fetch
 * shows nothing.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.content.Intent;

import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.consult.video.ChatVideoInvitationActivity;
import com.talvetor.internet_hospital.consult.video.MeetingInfoCallback;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;

class VideoMeetingCallback implements MeetingInfoCallback {
    final MessageManager manager;
    final long consultId;
    final String sessionId;
    final String senderName;
    final String senderPhoto;

    VideoMeetingCallback(MessageManager manager, long consultId, String sessionId, String senderName, String senderPhoto) {
        this.manager = manager;
        this.consultId = consultId;
        this.sessionId = sessionId;
        this.senderName = senderName;
        this.senderPhoto = senderPhoto;
    }

    @Override
    public void onSuccess2(MeetingInfoEntity entity) {
        System.out.println("resp---->推送GetVideoMeetingInfoListener  onSuccess() ");
        if (null == entity) {
            return;
        }
        if (!ChatVideoInvitationActivity.isShowing) {
            try {
                // A NumberFormatException while building the intent is swallowed and no screen
                // opens.
                Intent intent = ImageConsultingListActivity.createIntentWithDoctor(
                        manager.appContext, consultId,
                        sessionId, entity, senderName,
                        senderPhoto);

                // Needed because the start comes from the application context rather than from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.appContext.startActivity(intent);
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
