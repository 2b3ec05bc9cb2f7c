/*
 * Receives conference library notifications for ChatVideoInvitationActivity and turns three of
 * them into calls back on it. A UI-terminate notification goes to onConferenceTerminate. A user
 * leaving, or the conversation ending, makes this side leave the conference as well. Every other
 * notification returns a fixed true or false and takes no action. Both leaving paths use the
 * activity's confEvent, which joinConference creates before it registers this listener.
 */
package com.talvetor.internet_hospital.consult.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.techbridge.conf.export.ITBConfNotificationListener;
import com.techbridge.conf.export.UserInfo;
import com.techbridge.conf.ghw.EnumEventType;
import com.techbridge.conf.ghw.EnumToastType;

import java.util.List;

/**
 * 会议通知的监听
 */
class ConfNotificationListener implements ITBConfNotificationListener {
    final ChatVideoInvitationActivity activity;

    ConfNotificationListener(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean TbConfNotification_OnActivityDestory() {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnActivityReuslt(Context context, int flag, int value,
                                                       Intent intent) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnConfUITerminate(Context context, int notificationSubtype,
                                                        int reason) {
        // The activity chooses its result from the subtype and reason.
        activity.onConferenceTerminate(notificationSubtype, reason);
        return true;
    }

    @Override
    public boolean TbConfNotification_OnConversationGroupChange(int nCount) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnInviteUser(Activity activity, int nFrom) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnJump2ConfCalleeList(Context context) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnMeetingJoined(Context context, UserInfo userInfo) {
        return true;
    }

    @Override
    public boolean TbConfNotification_OnMeetingLeft(Context context, UserInfo userInfo) {
        return true;
    }

    @Override
    public boolean TbConfNotification_OnShowToast(Context context, EnumToastType eType) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnShowUI(Context context, View view, EnumEventType eType) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnUserJoined(Context context, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnUserLeft(Context context, UserInfo userInfo) {
        // Any participant leaving makes this side leave too, without checking who left; the
        // notification still returns false.
        activity.confEvent.tb_leaveConf(false);
        return false;
    }

    @Override
    public boolean TbConfNotification_OnUserList(Context context, List<UserInfo> userList) {
        return true;
    }

    @Override
    public boolean TbConfNotification_OverConversation(Context context) {
        // Leaves through the activity's leaveConference, which makes the same tb_leaveConf(false)
        // call as the user-left path.
        activity.leaveConference();
        return true;
    }

}
