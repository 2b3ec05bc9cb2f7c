// Stand-in for the Techbridge conference SDK's ITBConfNotificationListener: the conference's callbacks to the app.
package com.techbridge.conf.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.techbridge.conf.ghw.EnumEventType;
import com.techbridge.conf.ghw.EnumToastType;

import java.util.List;

public interface ITBConfNotificationListener {

    boolean TbConfNotification_OnActivityDestory();

    boolean TbConfNotification_OnActivityReuslt(Context context, int flag, int value, Intent intent);

    /** The conference screen closed; subtype and reason say why. */
    boolean TbConfNotification_OnConfUITerminate(Context context, int notificationSubtype, int reason);

    boolean TbConfNotification_OnConversationGroupChange(int nCount);

    boolean TbConfNotification_OnInviteUser(Activity activity, int nFrom);

    boolean TbConfNotification_OnJump2ConfCalleeList(Context context);

    boolean TbConfNotification_OnMeetingJoined(Context context, UserInfo userInfo);

    boolean TbConfNotification_OnMeetingLeft(Context context, UserInfo userInfo);

    boolean TbConfNotification_OnShowToast(Context context, EnumToastType eType);

    boolean TbConfNotification_OnShowUI(Context context, View view, EnumEventType eType);

    boolean TbConfNotification_OnUserJoined(Context context, UserInfo userInfo);

    boolean TbConfNotification_OnUserLeft(Context context, UserInfo userInfo);

    boolean TbConfNotification_OnUserList(Context context, List<UserInfo> userList);

    boolean TbConfNotification_OverConversation(Context context);
}
