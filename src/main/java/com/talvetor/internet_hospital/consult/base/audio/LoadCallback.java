package com.talvetor.internet_hospital.consult.base.audio;

import java.io.File;

/**
 * Told on the main thread when AudioDownloader has the file of a task, or could not get it.
 */
public interface LoadCallback {

	void onLoaded(AudioDownloadCallback task, File file);

	void onLoadFailed(AudioDownloadCallback task, Exception e);

}
