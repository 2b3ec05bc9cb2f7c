/*
 * Told a loaded clip's length in seconds, or that loading failed.
 */
package com.talvetor.internet_hospital.consult.base.audio;

public interface AudioLoadListener {
	
	void onDurationLoaded(int duration);
	
	void onLoadFailed();

}
