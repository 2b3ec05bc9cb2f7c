/*
 * Starts the ringtone once SoundPool finishes loading, at full volume on both channels, looping
 * without end (-1) at normal rate, regardless of status.
 */
package com.talvetor.internet_hospital.consult.video;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final ChatVideoInvitationActivity activity;

    SoundLoadListener(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(activity.soundId, 1, 1, 0, -1, 1);
    }
}
