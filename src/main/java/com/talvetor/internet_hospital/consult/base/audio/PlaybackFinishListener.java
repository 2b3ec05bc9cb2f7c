/*
 * Told when playback ends, fails, or is stopped by another start.
 */
package com.talvetor.internet_hospital.consult.base.audio;

public interface PlaybackFinishListener {
	void onFinished();
}
