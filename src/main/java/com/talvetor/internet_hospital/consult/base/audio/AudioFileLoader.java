/*
 * Downloads a remote audio clip through the shared AudioDownloader and shows its length in a text
 * view. Each request gets its own DurationLoadTask, and one AudioLoadCallback handles every
 * result.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class AudioFileLoader {
	
	private final AudioDownloader loader;
	private final LoadCallback callback = new AudioLoadCallback(this);
	
	AudioLoadListener listener;
		
	public AudioFileLoader(Context context) {
		super();
		this.loader = AudioDownloader.getInstance(context);
	}

	public Context getContext() {
		return loader.getContext();
	}
	
	public File getFile(String uri) {
		return loader.getFile(uri);
	}

	public void loadAudio(TextView textView, ImageView imageView,
			String url, AudioLoadListener listener) {
		// Only the latest listener is kept, so results of earlier requests still pending also
		// reach it.
		this.listener = listener;
		DurationLoadTask loadTask = new DurationLoadTask(this, loader, url,
				textView, imageView);
		loader.loadFile(url, loadTask, callback);
	}

}
