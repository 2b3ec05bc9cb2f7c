/*
 * Polls the recorder every 200 ms while AudioButton.state is STATE_RECORDING. Each poll adds 0.2
 * to the shared recordSeconds and posts the peak amplitude to AmplitudeHandler as what 1 for a
 * redraw.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.os.Handler;

class RecordAmplitudeTask implements Runnable {

	final AudioButton button;
	Handler handler;

	RecordAmplitudeTask(AudioButton button) {
		this.button = button;
		handler = new AmplitudeHandler(this);
	}

	@Override
	public void run() {
		AudioButton.recordSeconds = 0;
		while (AudioButton.state == AudioButton.STATE_RECORDING) {
			try {
				Thread.sleep(200);
				AudioButton.recordSeconds += 0.2;
				// Re-checked after sleeping, so no amplitude is read once the press has ended.
				if (AudioButton.state == AudioButton.STATE_RECORDING) {
					AudioButton.amplitude = button.audioRecorder.getMaxAmplitude();
					handler.sendEmptyMessage(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
