package com.talvetor.internet_hospital.consult.base.audio;

import java.io.File;

/**
 * One audio file to fetch through an AudioDownloader. computeDuration runs on the download thread
 * once the file is on disk, before the LoadCallback hears of it.
 */
public class AudioDownloadCallback {

	private final String url;

	public AudioDownloadCallback(AudioDownloader downloader, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Does nothing here; DurationLoadTask reads the play time of the file.
	 */
	public void computeDuration(File file) {
	}

}
