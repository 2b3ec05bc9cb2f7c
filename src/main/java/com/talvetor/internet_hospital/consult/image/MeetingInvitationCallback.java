/*
 * Receives meeting details loaded for a consultation and opens the video invitation screen from
 * the fragment's activity. It passes along the consult id, meeting id and doctor details captured
 * at construction. Nothing opens when the result is null or an invitation is already showing.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Intent;

import com.talvetor.internet_hospital.consult.video.ChatVideoInvitationActivity;
import com.talvetor.internet_hospital.consult.video.MeetingInfoCallback;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;

class MeetingInvitationCallback implements MeetingInfoCallback {
    final ImageConsultingListFragment fragment;
    final String meetingId;
    final String doctorName;
    final String doctorPhoto;

    MeetingInvitationCallback(ImageConsultingListFragment fragment, String meetingId, String doctorName, String doctorPhoto) {
        this.fragment = fragment;
        this.meetingId = meetingId;
        this.doctorName = doctorName;
        this.doctorPhoto = doctorPhoto;
    }

    @Override
    public void onSuccess2(MeetingInfoEntity result) {
        if (result != null) {
            // isShowing is set in the invitation activity's onCreate and cleared in its onDestroy,
            // so this check stops a second invitation from stacking on an open one.
            if (!ChatVideoInvitationActivity.isShowing) {
                Intent i = ChatVideoInvitationActivity.createIntent(fragment.getActivity(), fragment.consultId, meetingId, result, doctorName, doctorPhoto);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void onError(Exception exception) {

    }
}
