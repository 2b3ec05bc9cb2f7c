/*
 * Covers the video-call invitation the doctor sends through the API. The push opens
 * ChatVideoInvitationActivity over the room, or opens the room first when the user is outside it;
 * the invitation rings, and accepting joins the meeting that ConfExportEvent.getCurrent() exposes.
 * Each way the invitation closes is checked by the result code it finishes with: 2 on refusal, 3
 * after ringing times out, 4 when the far side ends the meeting, 5 when accepting with no network.
 * network() sets the connection the app sees, and ringing() and ended() are the shared checks at
 * the start and end of each call.
 */
package com.talvetor.internet_hospital.consult;

import static com.talvetor.internet_hospital.consult.ConsultRoomTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.consult.video.ChatVideoInvitationActivity;
import com.techbridge.conf.export.ConfExportEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Video with the doctor. */
public class VideoConsultTest extends RoomTestBase {

    /**
     * Sets the active network to a connected one of the given type, or to none when type is null;
     * the no-network acceptance case relies on the null form.
     */
    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The doctor invites; the push opens the invitation over the room. */
    private ActivityController<ChatVideoInvitationActivity> invited(ImageConsultingListActivity room) {
        api.inviteVideo(consultId);
        // open fails if the room started anything other than the invitation, so a stray screen
        // shows up here rather than in the ring check.
        return ringing(open(room, ChatVideoInvitationActivity.class));
    }

    /**
     * Checks that an opened invitation names the doctor and plays the ringtone, then returns the
     * same controller so callers can chain it.
     */
    private ActivityController<ChatVideoInvitationActivity> ringing(ActivityController<ChatVideoInvitationActivity> call) {
        assertEquals("刘芳", ((TextView) call.get().findViewById(R.id.chat_video_invitation_doctor_name)).getText().toString());
        try { // it rings once the sound has loaded
            // The SoundPool is a private field, so it is read by reflection; if the field is
            // renamed, the lookup fails as an IllegalStateException.
            Field f = ChatVideoInvitationActivity.class.getDeclaredField("soundPool");
            f.setAccessible(true);
            SoundPool pool = (SoundPool) f.get(call.get());
            shadowOf(pool).notifyResourceLoaded(R.raw.audio, true);
            assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.audio));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return call;
    }

    /**
     * Waits for the invitation to finish and compares its result code, then takes it through
     * pause, stop and destroy, so the next invited() works on a new activity.
     */
    private void ended(ActivityController<ChatVideoInvitationActivity> call, int resultCode) {
        waitUntil("invitation closed", () -> call.get().isFinishing());
        assertEquals(resultCode, shadowOf(call.get()).getResultCode());
        call.pause().stop().destroy();
    }

    @Test
    public void invitationOutsideRoomOpensItAndAcceptedJoinsUntilDoctorEndsIt() throws Exception {
        enterRoom("13908290001");
        leaveRoom();
        network(ConnectivityManager.TYPE_WIFI);
        // Not in the room: the push opens the room, which opens the invitation.
        api.inviteVideo(consultId);
        // Here open has no source activity, unlike the in-room case, where the invitation is taken
        // from the room itself.
        roomController = open(null, ImageConsultingListActivity.class);
        ActivityController<ChatVideoInvitationActivity> call = ringing(open(roomController.get(), ChatVideoInvitationActivity.class));
        // The meeting id the server holds for this consultation must be the one joined, and the
        // server must also record that id as joined.
        String meetingId = api.diagnosisByConsult(consultId).getString("_meetingId");
        click(call.get().findViewById(R.id.chat_video_invitation_btn_accept));
        waitUntil("joined", () -> ConfExportEvent.getCurrent() != null);
        assertEquals(meetingId, ConfExportEvent.getCurrent().getJoinInfo().meetingId);
        assertEquals(meetingId, api.diagnosisByConsult(consultId).getString("_meetingJoined"));
        // The meeting's user name is the userId the server stores for this user.
        assertEquals(api.user(userId).getString("userId"), ConfExportEvent.getCurrent().getJoinInfo().userName);

        // Ending from the far side with these arguments must finish the invitation with result 4
        // and a toast saying the other side ended the video consultation.
        ConfExportEvent.endFromFarSide(5, 40024);
        ended(call, 4);
        assertEquals("对方结束了视频会诊", toastText());
    }

    @Test
    public void invitationEndsOnRefusalTimeoutOrNoNetworkAndVideoButtonStartsOne() throws Exception {
        ImageConsultingListActivity room = enterRoom("13908280001");
        View video = room.findViewById(R.id.view_chat_reply_video);
        // Before any invitation the room's video button is INVISIBLE; the last part of the test
        // depends on it turning visible.
        assertEquals(View.INVISIBLE, video.getVisibility());

        ActivityController<ChatVideoInvitationActivity> call = invited(room);
        click(call.get().findViewById(R.id.chat_video_invitation_btn_refuse));
        ended(call, 2);

        call = invited(room);
        // The looper is advanced 59 seconds and the call is still ringing; 2 more seconds, 61 in
        // all, finish it with result 3. The timeout therefore lies after 59 and by 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(!call.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ended(call, 3);

        // With no active network, accept shows a dialog instead of joining. Confirming it closes
        // the invitation with result 5, and no meeting becomes current.
        network(null);
        call = invited(room);
        click(call.get().findViewById(R.id.chat_video_invitation_btn_accept));
        AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不可用，请检查网络设置", shadowOf(noNet).getMessage().toString());
        noNet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ended(call, 5);
        assertEquals(null, ConfExportEvent.getCurrent());

        // The room knows the meeting from the pushes: the video button asks for it and joins at once.
        network(ConnectivityManager.TYPE_WIFI);
        // Tapping the image reply icon is what brings up the video button, which was INVISIBLE at
        // the start.
        click(room.findViewById(R.id.reply_chat_image_iv));
        assertEquals(View.VISIBLE, video.getVisibility());
        click(video);
        ActivityController<ChatVideoInvitationActivity> active = open(room, ChatVideoInvitationActivity.class);
        waitUntil("joined", () -> ConfExportEvent.getCurrent() != null);
        // The id to match here is the one the server records as started, not the invited meeting
        // id used in the first test.
        String meetingId = api.diagnosisByConsult(consultId).getString("_meetingStarted");
        assertEquals(meetingId, ConfExportEvent.getCurrent().getJoinInfo().meetingId);
        ConfExportEvent.endFromFarSide();
        ended(active, 4);
        // Ended from the far side with no arguments, the call still finishes with 4, but the toast
        // differs from the first test's.
        assertEquals("视频会诊已结束", toastText());
    }
}
