/*
 * When a clip plays to its end, returns the shared player to idle and then tells the finish
 * listener.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.media.MediaPlayer;
import android.util.Log;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioPlayerRecorder owner;

	PlayerCompletionListener(AudioPlayerRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("GuahaoAudio", String.format("Player(Completion)-->completed."));
		owner.stopCurrent();
		owner.notifyFinished();
	}

}
