/*
 * On a MediaRecorder runtime error, releases the recorder through stopCurrent and reports an
 * exception carrying the what code. AudioErrorHandler then deletes the clip.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.media.MediaRecorder;
import android.util.Log;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final AudioPlayerRecorder owner;

	RecorderErrorListener(AudioPlayerRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		Log.d("GuahaoAudio", String.format(
				"Recorder(Error)-->what=%d&extra=%d.", what, extra));
		owner.stopCurrent();
		owner.notifyErrorWithException(AudioPlayerRecorder.FLAG_RECORDER, new Exception("Recorder run Error: " + what));
	}

}
