/*
 * Turns recorder callbacks into outcomes for one AudioButton. An exception deletes the clip. A
 * stop notice cancels when the finger moved over 100 pixels, rejects a clip under one second with
 * a toast, or otherwise finishes and tells the button's RecordResultListener whether a file
 * exists.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.ToastUtils;

class AudioErrorHandler implements AudioErrorListener {
	
	final AudioButton button;
	
	AudioErrorHandler(AudioButton button) {
		this.button = button;
	}

	@Override
	public void onErrorWithException(AudioPlayerRecorder owner, int flag,
			Exception e) {
		button.deleteAudioFile();
	}

	@Override
	public void onErrorWithMessage(AudioPlayerRecorder owner, int flag,
			String msg) {
		
		float breakPoint = Math.abs(button.currentY - button.startY);
		// 录音中移动出按钮区域，取消发送  
		if (breakPoint > 100) {  
			button.deleteAudioFile();
			
			// Resetting state and positions readies the button and dialog for the next press.
			AudioButton.state = AudioButton.STATE_IDLE;
			button.startY = 0;
			button.currentY = 0;

			button.volumeImage.setImageResource(R.drawable.record_animate_00);
			button.tipText.setText(button.context.getResources().getString(R.string.fingerup_cancel_send));
			button.tipText.setBackgroundResource(R.drawable.up_finger_bg);
			
		} else {
			// 录音时间太短，不发送   
			if (AudioButton.recordSeconds < 1) { 
				button.deleteAudioFile();
				
				ToastUtils.showToastWithIcon(button.context, 
						R.drawable.voice_to_short, "时间太短   录音失败");
				AudioButton.state = AudioButton.STATE_IDLE;
			} else { 
				// After the 30-second limit the button is still STATE_RECORDING, so this dismisses
				// the dialog and sets STATE_DONE. Its second stopRecording finds the recorder idle
				// and sends no message. button.listener must be set.
				button.finishRecording();
				if (button.audioFile != null) {   
					button.listener.onRecordFinished(true);
				} else {
					button.listener.onRecordFinished(false);
				}
			}
		}		
	}

}
