/*
 * Receives recorder or player failures and stop notices; flag is FLAG_PLAYER or FLAG_RECORDER.
 */
package com.talvetor.internet_hospital.consult.base.audio;

public interface AudioErrorListener {
	void onErrorWithException(AudioPlayerRecorder owner, int flag, Exception e);
	void onErrorWithMessage(AudioPlayerRecorder owner, int flag, String msg);
}
