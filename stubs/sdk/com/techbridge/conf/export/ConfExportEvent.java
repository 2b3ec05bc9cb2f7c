// Stand-in for the Techbridge conference SDK's ConfExportEvent (entry point): no audio or video; joining reports
// success to the listener, leaving reports a local end, and a test ends the conference from the far side with
// endFromFarSide(). Callbacks come on the main looper.
package com.techbridge.conf.export;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tb.base.enumeration.EnumConfType;
import com.techbridge.conf.sink.TbJoinConfInfo;

public class ConfExportEvent {

    /** OnConfUITerminate subtype and reason for our own leave, and subtype for an end by the far side. */
    public static final int SUBTYPE_LOCAL_LEAVE = 1;
    public static final int REASON_LOCAL_LEAVE = 5;
    public static final int SUBTYPE_ENDED_BY_FAR_SIDE = 4;

    private static ConfExportEvent current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private TbJoinConfInfo joinInfo;
    private ITBConfNotificationListener listener;
    private UserInfo self;

    public void tb_confInit() {
    }

    public boolean tb_joinConf(Activity activity, TbJoinConfInfo joinInfo, EnumConfType confType,
                               final ITBConfNotificationListener listener, long timeout) {
        this.activity = activity;
        this.joinInfo = joinInfo;
        this.listener = listener;
        this.self = new UserInfo(joinInfo.userDisplayName);
        current = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == ConfExportEvent.this) {
                    listener.TbConfNotification_OnMeetingJoined(ConfExportEvent.this.activity, self);
                }
            }
        });
        return true;
    }

    public void tb_setConfTime(long startTime, long endTime) {
    }

    public void tb_leaveConf(boolean endForAll) {
        if (current != this) {
            return;
        }
        current = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.TbConfNotification_OnMeetingLeft(activity, self);
                listener.TbConfNotification_OnConfUITerminate(activity, SUBTYPE_LOCAL_LEAVE, REASON_LOCAL_LEAVE);
            }
        });
    }

    /** The conference joined now, or null. */
    public static ConfExportEvent getCurrent() {
        return current;
    }

    public TbJoinConfInfo getJoinInfo() {
        return joinInfo;
    }

    /** For tests: the far side ends the current conference; returns false when none is joined. */
    public static boolean endFromFarSide() {
        return endFromFarSide(SUBTYPE_ENDED_BY_FAR_SIDE, 0);
    }

    /** For tests: the conference closes with the given OnConfUITerminate subtype and reason. */
    public static boolean endFromFarSide(final int subtype, final int reason) {
        final ConfExportEvent conf = current;
        if (conf == null) {
            return false;
        }
        current = null;
        conf.handler.post(new Runnable() {
            @Override
            public void run() {
                conf.listener.TbConfNotification_OnConfUITerminate(conf.activity, subtype, reason);
            }
        });
        return true;
    }
}
