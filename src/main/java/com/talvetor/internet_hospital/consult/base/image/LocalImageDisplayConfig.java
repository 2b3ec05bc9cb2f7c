package com.talvetor.internet_hospital.consult.base.image;

import android.graphics.Bitmap;

import com.image.loader.ImageTransformer;

/**
 * For a local photo in a chat bubble (the user's own, often a full camera picture): the bitmap is
 * scaled down so its longer side is at most maxSize pixels, keeping its aspect ratio.
 */
public class LocalImageDisplayConfig implements ImageTransformer {

	private final float maxSize;

	public LocalImageDisplayConfig(float maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		if (source == null || maxSize <= 0) {
			return source;
		}
		int longer = Math.max(source.getWidth(), source.getHeight());
		if (longer <= maxSize) {
			return source;
		}
		float scale = maxSize / longer;
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

}
