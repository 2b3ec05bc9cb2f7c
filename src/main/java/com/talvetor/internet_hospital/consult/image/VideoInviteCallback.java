/*
 * Handles the meeting info answer to a video request made from the chat reply box. Both outcomes
 * clear the box's videoRequested flag. A non-null result opens the video invitation activity,
 * unless one is already showing.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Intent;

import com.talvetor.internet_hospital.consult.video.ChatVideoInvitationActivity;
import com.talvetor.internet_hospital.consult.video.MeetingInfoCallback;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;

class VideoInviteCallback implements MeetingInfoCallback {

    final ChatReplyLayout replyLayout;

    VideoInviteCallback(ChatReplyLayout replyLayout) {
        this.replyLayout = replyLayout;
    }

    @Override
    public void onSuccess2(MeetingInfoEntity info) {
        this.replyLayout.videoRequested = false;
        if (info != null && !ChatVideoInvitationActivity.isShowing) {
            Intent activeIntent = ChatVideoInvitationActivity.createActiveIntent(
                    this.replyLayout.context, this.replyLayout.consultId, this.replyLayout.meetingId, info);
            // NEW_TASK lets the start succeed even when the box's context is not an Activity.
            activeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.replyLayout.context.startActivity(activeIntent);
        }
    }

    @Override
    public void onError(Exception e) {
        this.replyLayout.videoRequested = false;
    }

}
