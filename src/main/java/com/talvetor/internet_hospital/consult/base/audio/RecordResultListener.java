/*
 * Told when a recording finished, with whether a clip file remains.
 */
package com.talvetor.internet_hospital.consult.base.audio;

public interface RecordResultListener {
	public void onRecordFinished(boolean hasFile);
}
