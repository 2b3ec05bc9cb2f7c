/*
 * Full-screen invitation for a video consultation that turns the screen on, disables the keyguard,
 * and either rings until the user answers (passive) or joins straight away (active, chosen by
 * KEY_IS_ACTIVE). Meeting details come from the intent or are fetched by MeetingInfoTask, whose
 * JoinMeetingCallback stores them in meetingInfo and may call joinConference. Accepting checks the
 * network; joinConference then builds the join request and hands control to the conference
 * library. The library reports the end through ConfNotificationListener into
 * onConferenceTerminate. Every exit goes through finishWithType, and onDestroy releases the sound,
 * keyguard and timeout.
 */
package com.talvetor.internet_hospital.consult.video;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.util.AlertDialogs;
import com.talvetor.internet_hospital.common.util.NetworkUtils;
import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.tb.base.enumeration.EnumConfType;
import com.techbridge.conf.export.ConfExportEvent;
import com.techbridge.conf.sink.TbJoinConfInfo;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ChatVideoInvitationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static across instances: true from onCreate until onDestroy, and read by callers so they do
     * not open a second invitation.
     */
    public static boolean isShowing = false;
    @InjectView(R.id.chat_video_invitation_doctor_name)
    private TextView doctorNameView;
    @InjectView(R.id.chat_video_invitation_doctor_photo)
    private ImageView doctorPhoto;
    @InjectView(R.id.chat_video_invitation_btn_accept)
    private View acceptButton;
    @InjectView(R.id.chat_video_invitation_btn_refuse)
    private View refuseButton;
    @InjectExtra(KEY_CONSULT_ID)
    private long consultId;
    @InjectExtra(KEY_MEETING_ID)
    private String meetingId;
    @InjectExtra(optional = true, value = KEY_DOCTOR_NAME)
    private String doctorName;
    @InjectExtra(optional = true, value = KEY_DOCTOR_PHOTO)
    private String doctorPhotoUrl;
    /**
     * Both factory methods set this extra: createIntent sets false and createActiveIntent sets
     * true.
     */
    @InjectExtra(optional = true, value = KEY_IS_ACTIVE)
    boolean isActive;
    private KeyguardManager.KeyguardLock keyguardLock;
    private SoundPool soundPool;
    /**
     * Id returned by SoundPool.load; SoundLoadListener plays it and stopSound passes it to stop.
     */
    int soundId;
    @InjectExtra(optional = true, value = KEY_MEETING_INFO)
    MeetingInfoEntity meetingInfo;
    /**
     * Cleared by startJoin, so later accept taps do not begin a second join.
     */
    private boolean canJoin = true;
    /**
     * Delivers message 11 once the one-minute ring timeout expires; see scheduleTimeout.
     */
    private TimeoutHandler handler = new TimeoutHandler(this);
    private TbJoinConfInfo joinInfo;
    /**
     * Null until joinConference creates it; ConfNotificationListener leaves the conference through
     * it.
     */
    ConfExportEvent confEvent = null;

    @Inject
    private Application mApplication;

    /**
     * Fallbacks kept if reading the logged-in user fails in onCreate; both end up in the join
     * request.
     */
    private String userId = "0";
    private String userDisplayName = "";
    public static final String KEY_MEETING_ID = "ChatVideoInvitationActivity.KEY_MEETING_ID";
    public static final String KEY_CONSULT_ID = "ChatVideoInvitationActivity.KEY_CONSULT_ID";
    public static final String KEY_DOCTOR_NAME = "ChatVideoInvitationActivity.KEY_DOCTOR_NAME";
    public static final String KEY_DOCTOR_PHOTO = "ChatVideoInvitationActivity.KEY_DOCTOR_PHOTO";
    public static final String KEY_MEETING_INFO = "ChatVideoInvitationActivity.KEY_MEETING_INFO";
    public static final String KEY_IS_ACTIVE = "ChatVideoInvitationActivity.KEY_IS_ACTIVE";

    /**
     * Builds the passive, ringing invitation. A null meeting info makes onCreate fetch it; a null
     * or empty photo address means no photo is loaded.
     */
    public static Intent createIntent(Context context, long consultId, String meetingId, MeetingInfoEntity meetingInfo, String doctorName, String doctorPhotoAddress) {
        Intent i = new Intent(context, ChatVideoInvitationActivity.class);
        i.putExtra(KEY_CONSULT_ID, consultId);
        i.putExtra(KEY_MEETING_ID, meetingId);
        i.putExtra(KEY_IS_ACTIVE, false);
        if (meetingInfo != null) {
            i.putExtra(KEY_MEETING_INFO, meetingInfo);
        }
        if (doctorName != null) {
            i.putExtra(KEY_DOCTOR_NAME, doctorName);
        }
        if (doctorPhotoAddress != null) {
            i.putExtra(KEY_DOCTOR_PHOTO, doctorPhotoAddress);
        }
        return i;
    }

    /**
     * Builds an intent that joins without ringing; no doctor details are added because the active
     * path never fills the name or photo views.
     */
    public static Intent createActiveIntent(Context context, long consultId, String meetingId, MeetingInfoEntity meetingInfo) {
        Intent i = new Intent(context, ChatVideoInvitationActivity.class);
        i.putExtra(KEY_CONSULT_ID, consultId);
        i.putExtra(KEY_MEETING_ID, meetingId);
        if (meetingInfo != null) {
            i.putExtra(KEY_MEETING_INFO, meetingInfo);
        }
        i.putExtra(KEY_IS_ACTIVE, true);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // Disabling the keyguard and turning the screen on let the invitation appear over a
        // locked, sleeping device; finishWithType and onDestroy re-enable the keyguard.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("");
        keyguardLock.disableKeyguard(); // 解锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.chat_video_invitation_activity_guahao);
        ActionBarUtils.closeActionBar(getSupportActionBar());

        // 加载会议信息
        if (meetingInfo == null) {
            // autoJoin equals isActive: in active mode the fetched details join at once, and in
            // passive mode they are only stored until the user accepts.
            loadMeetingInfo(isActive);
        }

        // A failed cast or missing user data is logged, and the "0" and empty defaults stay in
        // place.
        try {
            userId = ((GuahaoApplication) mApplication).getUserData().getName();
            userDisplayName = ((GuahaoApplication) mApplication).getUserData().getPersonalInfo().name;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Only the passive path wires the buttons, starts ringing and arms the 60-second timeout.
        if (!isActive) {
            checkStorage();
            getSdcardMessage();
            scheduleTimeout();
        } else if (meetingInfo != null) {
            joinConference();
        }
    }

    private void loadMeetingInfo(boolean autoJoin) {
        // The final true is dismissDialogOnCancel; results come back through JoinMeetingCallback.
        new MeetingInfoTask(this,
                consultId,
                meetingId,
                isActive,
                new JoinMeetingCallback(this, autoJoin),
                true).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ringing stops as soon as the activity is no longer visible.
        stopSound();
    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool, restores the keyguard, removes any pending timeout and clears
        // isShowing so a later invitation can open.
        super.onDestroy();
        stopSound();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        cancelTimeout();
        isShowing = false;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a refusal, so the caller receives VALUE_TYPE_REFUSE.
        refuse();
    }




    private void checkStorage() {
        // The photo view is made visible and loaded only when a photo address was passed; the
        // address goes through TextCodec.identity2 first.
        if (!StringUtils.isEmpty(doctorPhotoUrl)) {
            doctorPhoto.setVisibility(View.VISIBLE);
            com.image.loader.ImageManager.getInstance(this).display(TextCodec.identity2(doctorPhotoUrl), doctorPhoto, HeadPicTransformerProvider.getHeadPicTransformer(this));
        }
        doctorNameView.setText(doctorName);
        refuseButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void getSdcardMessage() {
        // One stream on the system channel; playback waits for SoundLoadListener, which loops the
        // sound once loading completes.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        soundId = soundPool.load(this, R.raw.audio, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    private void stopSound() {
        // Several exit paths call this; a null pool is skipped and any exception from stop is
        // ignored.
        try {
            if (soundPool != null) {
                soundPool.stop(soundId);
            }
        } catch (Exception e) {
        }
    }

    private void scheduleTimeout() {
        // Code 11 is the only code TimeoutHandler reacts to and the one cancelTimeout removes; 60
        // * 1000 ms gives the user one minute to answer.
        Message message = handler.obtainMessage(11);
        handler.sendMessageDelayed(message, 60 * 1000);
    }

    private void cancelTimeout() {
        handler.removeMessages(11);
    }

    @SuppressWarnings("deprecation")
    final void onTimeout() {
        cancelTimeout();
        stopSound();
        finishWithType(VALUE_TYPE_TIME_OUT);
    }

    /**
     * Result codes used both as the setResult code and as the "type" extra; each selects a message
     * string in finishWithType.
     */
    final static int VALUE_TYPE_CANCEL = 1;
    final static int VALUE_TYPE_REFUSE = 2;
    final static int VALUE_TYPE_TIME_OUT = 3;
    final static int VALUE_TYPE_FINISH = 4;
    final static int VALUE_TYPE_EXCEPTION = 5;

    /**
     * VALUE_TYPE_EXCEPTION shows its message as a toast, while other types pass theirs to
     * showMessage, and an unknown type keeps an empty message. For example, a refusal gives result
     * code 2, extra type 2 and the video_type_refuse text.
     */
    void finishWithType(int type) {
        String msg = "";
        if (type == VALUE_TYPE_EXCEPTION) {
            msg = getString(R.string.video_type_exception);
            ToastUtils.showToast(this, msg);
        } else {
            switch (type) {
                case VALUE_TYPE_CANCEL:
                    msg = getString(R.string.video_type_cancel);
                    break;
                case VALUE_TYPE_REFUSE:
                    msg = getString(R.string.video_type_refuse);
                    break;
                case VALUE_TYPE_TIME_OUT:
                    msg = getString(R.string.video_type_time_out);
                    break;
                case VALUE_TYPE_FINISH:
                    msg = getString(R.string.video_type_finish);
                    break;
            }
            showMessage(msg);
        }

        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        setResult(type, intent);
        // keyguardLock is set in onCreate, so it is non-null by the time any exit path gets here.
        keyguardLock.reenableKeyguard(); // 恢复键盘锁
        finish();
    }

    private void showMessage(String msg) {
    }

    @Override
    public void onClick(View v) {
        // Only the two invitation buttons are registered with this listener, in checkStorage.
        switch (v.getId()) {
            case R.id.chat_video_invitation_btn_refuse:
                refuse();
                break;
            case R.id.chat_video_invitation_btn_accept:
                accept();
                break;
        }
    }

    private void refuse() {
        stopSound();
        finishWithType(VALUE_TYPE_REFUSE);
    }

    private void accept() {
        stopSound();

        // After startJoin has run, canJoin is false, so later taps only stop the sound.
        if (canJoin) {
            if (!checkNetworkAvailable()) {
                return;
            }
            startJoin();
        }
    }

    /**
     * Returns true only on Wi-Fi. With no connection, the dialog it shows ends the screen. On
     * mobile data it asks first and continues through ContinueJoinDialogListener.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetErrorDialog();
            return false;
        }

        if (!NetworkUtils.isWifiConnected(this)) {
            showMobileDataDialog();
            return false;
        }
        return true;
    }

    private void showNetErrorDialog() {
        // The single button finishes with VALUE_TYPE_EXCEPTION through NetErrorDialogListener.
        AlertDialogs.showConfirmDialog(this, null,
                getString(R.string.video_detail_dialog_msg_net_error),
                getString(R.string.video_detail_dialog_btn_ok),
                new NetErrorDialogListener(this));
    }

    private void showMobileDataDialog() {
        String message = getString(R.string.video_detail_dialog_msg_net_mobile);
        String okText = getString(R.string.video_detail_dialog_btn_next);
        // Cancel finishes as a refusal; the next button calls startJoin directly, without
        // repeating the network check.
        AlertDialogs.showTwoButtonDialog(this, null, message,
                getString(R.string.video_detail_dialog_btn_cancel),
                new RefuseDialogListener(this),
                okText,
                new ContinueJoinDialogListener(this));
    }

    /**
     * Called from accept and the mobile-data dialog. Cancelling the timeout here keeps it from
     * finishing the screen mid-join. Without details yet, the fetch runs with autoJoin true.
     */
    final void startJoin() {
        canJoin = false;
        stopSound();
        cancelTimeout();
        if (meetingInfo != null) {
            joinConference();
        } else {
            loadMeetingInfo(true);
        }
    }


    /**
     * Requires a non-null meetingInfo, because buildJoinInfo reads it. The call order is create
     * the event, build the request, init, then join with ConfNotificationListener; Long.MAX_VALUE
     * is passed for every time argument.
     */
    final void joinConference() {
        confEvent = new ConfExportEvent();
        buildJoinInfo();
        confEvent.tb_confInit();
        confEvent.tb_joinConf(this, joinInfo, EnumConfType.CONF_GHW_DOC,
                new ConfNotificationListener(this),
                Long.MAX_VALUE);
        confEvent.tb_setConfTime(Long.MAX_VALUE, Long.MAX_VALUE);
    }

    /**
     * Server, meeting and site fields come from meetingInfo, and the user fields come from what
     * onCreate read; userId fills both userName and regId.
     */
    private void buildJoinInfo() {
        joinInfo = new TbJoinConfInfo();
        joinInfo.serverIp = meetingInfo.getServerIp();
        joinInfo.meetingId = meetingInfo.getMeetingId();
        joinInfo.userSequenceId = meetingInfo.getUserSequenceId();
        joinInfo.serverPort = meetingInfo.getServerPort();
        joinInfo.siteId = meetingInfo.getSiteId();
        joinInfo.siteName = meetingInfo.getSiteName();
        joinInfo.meetingKey = meetingInfo.getMeetingKey();
        joinInfo.cmdLineJson = meetingInfo.getCmdLineJson();
        joinInfo.userDisplayName = userDisplayName;
        joinInfo.meetingPassord = meetingInfo.getMeetingPassword();
        joinInfo.userName = userId;
        joinInfo.regId = userId;
    }

    final void leaveConference() {
        // Assumes joinConference has already created confEvent.
        confEvent.tb_leaveConf(false);
    }

    private void showEndedAndFinish(boolean self) {
        // self selects one of two toast texts; both cases finish with VALUE_TYPE_FINISH.
        if (self) {
            ToastUtils.showToast(this, "视频会诊已结束");
        } else {
            ToastUtils.showToast(this, "对方结束了视频会诊");
        }
        finishWithType(VALUE_TYPE_FINISH);
    }

    /**
     * Outcome categories that onConferenceTerminate maps the library's codes onto before choosing
     * how to finish.
     */
    private final static int REASON_END_REMOTE = 1;
    private final static int REASON_END_LOCAL = 2;
    private final static int REASON_EXCEPTION = 3;
    private final static int REASON_REJECT = 4;

    /**
     * Maps the library's subtype and reason to a category, then finishes accordingly. Subtype 5
     * with reason 40024 becomes REASON_REJECT, which shows the self=false toast. Subtype 1 with
     * reason 5 becomes REASON_END_LOCAL and finishes with VALUE_TYPE_FINISH and no toast. Any
     * unlisted subtype counts as a local end.
     */
    void onConferenceTerminate(int notificationSubtype, int reason) {
        if (ServerConfig.logDebug) {
            Log.d("chatvideo_activity", "onTBActivityFinish:" + notificationSubtype + ";" + reason);
        }
        int operation;
        switch (notificationSubtype) {
            case 1:
                if (reason == 5) {
                    operation = REASON_END_LOCAL;
                } else if (reason == 7) {
                    operation = REASON_EXCEPTION;
                } else {
                    operation = REASON_END_REMOTE;
                }
                break;
            case 2:
                operation = REASON_END_LOCAL;
                break;
            case 3:
                operation = REASON_EXCEPTION;
                break;
            case 4:
                operation = REASON_END_REMOTE;
                break;
            case 5:
                if (reason == 40024) {
                    operation = REASON_REJECT;
                } else if (reason == 403) {
                    operation = REASON_END_REMOTE;
                } else {
                    operation = REASON_EXCEPTION;
                }
                break;
            default:
                operation = REASON_END_LOCAL;
        }

        switch (operation) {
            case REASON_END_LOCAL:
                finishWithType(VALUE_TYPE_FINISH);
                break;
            case REASON_END_REMOTE:
                showEndedAndFinish(true);
                break;
            case REASON_REJECT:
                showEndedAndFinish(false);
                break;
            case REASON_EXCEPTION:
                finishWithType(VALUE_TYPE_EXCEPTION);
                break;
        }
    }

}
