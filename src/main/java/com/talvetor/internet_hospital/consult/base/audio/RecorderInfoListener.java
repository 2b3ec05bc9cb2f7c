/*
 * Ends a recording when MediaRecorder reports its duration or file-size limit. It stops the
 * recorder and sends the file path through onErrorWithMessage, the same way a manual stopRecording
 * does. Other info codes are only logged.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.media.MediaRecorder;
import android.util.Log;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {

	final AudioPlayerRecorder owner;

	RecorderInfoListener(AudioPlayerRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Log.d("GuahaoAudio", String.format("Recorder-->what=%d&extra=%d.", what,
				extra));

		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			owner.stopCurrent();
			owner.notifyErrorWithMessage(AudioPlayerRecorder.FLAG_RECORDER,
					owner.currentFile);
			break;
		default:
			break;
		}
	}

}
