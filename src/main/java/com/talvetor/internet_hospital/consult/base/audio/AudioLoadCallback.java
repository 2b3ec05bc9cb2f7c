/*
 * Delivers download results for DurationLoadTask requests. It informs the owner's current listener
 * if one is set. It then updates the views only if they still exist and the text view's tag still
 * equals the task URL, so a view now showing another clip is left alone.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

import java.io.File;

class AudioLoadCallback implements LoadCallback {
	
	final AudioFileLoader owner;
	
	AudioLoadCallback(AudioFileLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onLoaded(AudioDownloadCallback task, File file) {
		// The casts hold because AudioFileLoader.loadAudio hands only DurationLoadTask instances
		// to this callback.
		TextView textView = ((DurationLoadTask) task).getTextView();
		ImageView imageView = ((DurationLoadTask) task).getImageView();
		int duration = ((DurationLoadTask)task).getDuration();
		
		if (owner.listener != null) {
			owner.listener.onDurationLoaded(duration);
		}
		
		if (textView != null && task.getUrl().equals(textView.getTag())) {
			// The duration is in whole seconds from AudioPlayerRecorder.getDuration, so a 6600 ms
			// clip shows 7.
			textView.setText(String.format("%d", duration));
			
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoadFailed(AudioDownloadCallback task, Exception e) {
		TextView textView = ((DurationLoadTask) task).getTextView();
		ImageView imageView = ((DurationLoadTask) task).getImageView();
		
		if (owner.listener != null) {
			owner.listener.onLoadFailed();
		}
		
		if (textView != null && task.getUrl().equals(textView.getTag())) {
			textView.setText(owner.getContext().getResources()
					.getString(R.string.consult_auto_file_load_failed));
			
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
		}
	}

}
