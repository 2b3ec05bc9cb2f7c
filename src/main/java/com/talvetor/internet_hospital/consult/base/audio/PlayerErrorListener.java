/*
 * On a playback error, releases the player through stopCurrent and signals the finish listener.
 * Returning true marks the error handled, so MediaPlayer does not also call the completion
 * listener.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.media.MediaPlayer;
import android.util.Log;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	final AudioPlayerRecorder owner;

	PlayerErrorListener(AudioPlayerRecorder owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("GuahaoAudio", String.format(
				"Player(Error)-->what=%d&extra=%d.", what, extra));
		owner.stopCurrent();
		owner.notifyFinished();
		return true;
	}

}
