/*
 * Drives a user into the consulting room through RoomTestBase, backs out, and then has the API
 * push doctor replies and a system message while no room is open. The first reply comes while none
 * of the doctor's replies is stored yet. It must raise a dialog and no notification with id 1, and
 * accepting the dialog opens the room, where the reply appears. A second reply must post
 * notification 1, whose ticker carries the reply text and whose content intent targets the room
 * activity. A system push must end up in MessageStore with its title, content and skip URL.
 */
package com.talvetor.internet_hospital.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.dao.SystemMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Where a push goes when no screen takes it. */
public class PushDispatchTest extends RoomTestBase {

    @Test
    public void replyOutsideRoomAsksFirstThenNotifiesAndSystemMessageIsStored() throws Exception {
        enterRoom("13908700001");
        leaveRoom();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // No reply of the doctor stored yet: the dialog, and nothing else.
        api.replyAsDoctor(consultId, "您好，我是刘医生");
        waitUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle(1000);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("医生进入在线诊疗室", shadowOf(asked).getMessage().toString());
        assertNull(notifications.getNotification(1));
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no source activity, open picks up the room started by the dialog's positive button
        // and hands back its controller, so leaveRoom can take it through pause, stop and destroy
        // again.
        roomController = open(null, ImageConsultingListActivity.class);
        waitUntil("the reply in the room", () -> screen(roomController.get()).contains("您好，我是刘医生"));
        leaveRoom();

        // The doctor's reply is stored now: a notification.
        api.replyAsDoctor(consultId, "请上传化验单");
        waitUntil("notification", () -> notifications.getNotification(1) != null);
        Notification n = notifications.getNotification(1);
        assertEquals("在线诊疗：请上传化验单", String.valueOf(n.tickerText));
        assertEquals(ImageConsultingListActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        api.pushSystemMessage(userId, "系统通知", "您的就诊已预约成功", "", "http://example.invalid/n/1");
        // Once the count is one, item 0 of the first page of up to ten is the pushed message.
        waitUntil("system message stored", () -> MessageStore.getInstance(app).countSystemMessages() == 1);
        SystemMessage stored = MessageStore.getInstance(app).querySystemMessages(1, 10).getItems().get(0);
        assertEquals("系统通知", stored.getTitle());
        assertEquals("您的就诊已预约成功", stored.getContext());
        assertTrue(stored.getSkipUrl().endsWith("/n/1"));
    }
}
