/*
 * Runs messages from RecordAmplitudeTask on the looper of the thread that built it, which is the
 * thread constructing AudioButton. what 1 redraws the volume image; what 0 ends an active
 * recording and clears the shared amplitude.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.os.Handler;
import android.os.Message;

class AmplitudeHandler extends Handler {

	final RecordAmplitudeTask task;

	AmplitudeHandler(RecordAmplitudeTask task) {
		super();
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (AudioButton.state == AudioButton.STATE_RECORDING) {
				AudioButton.state = AudioButton.STATE_DONE;
				task.button.dismissDialog();
				task.button.audioRecorder.stopRecording();
				AudioButton.amplitude = 0;
			}
			break;
		case 1:
			task.button.updateVolumeImage();
			break;
		}
	}

}
