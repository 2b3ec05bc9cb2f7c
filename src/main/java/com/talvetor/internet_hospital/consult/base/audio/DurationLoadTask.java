/*
 * Download request that remembers the views showing one clip and computes the clip's length in
 * seconds once the file arrives. The views are held weakly, and the text view is tagged with the
 * URL so AudioLoadCallback can tell whether the view now shows another clip.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

class DurationLoadTask extends AudioDownloadCallback {
	
	final AudioFileLoader loader;
	private final WeakReference<TextView> textViewRef;
	private final WeakReference<ImageView> imageViewRef;
	
	/**
	 * volatile, so a value written by computeDuration is visible to a reader on another thread.
	 */
	private volatile int duration = 0;
	
	public DurationLoadTask(AudioFileLoader loader, 
			AudioDownloader downloader, String uri, 
			TextView textView, ImageView imageView) {
		
		super(downloader, uri);
		this.loader = loader;
		textViewRef = new WeakReference<TextView>(textView);
		imageViewRef = new WeakReference<ImageView>(imageView);
		textView.setTag(uri);
	}

	public int getDuration() {
		return duration;
	}

	public TextView getTextView() {
		return textViewRef.get();
	}

	public ImageView getImageView() {
		return imageViewRef.get();
	}

	@Override
	public void computeDuration(File file) {
		duration = AudioPlayerRecorder.getInstance(loader.getContext()).getDuration(file.getAbsolutePath());
	}

}
