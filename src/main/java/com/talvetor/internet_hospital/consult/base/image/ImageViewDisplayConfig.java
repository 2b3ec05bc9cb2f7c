package com.talvetor.internet_hospital.consult.base.image;

import android.graphics.Bitmap;

import com.image.loader.ImageTransformer;

/**
 * For a network image in a chat bubble: a bitmap wider than maxWidth pixels is scaled down to that
 * width, keeping its aspect ratio. Narrower bitmaps are left as they are.
 */
public class ImageViewDisplayConfig implements ImageTransformer {

	private final float maxWidth;

	public ImageViewDisplayConfig(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		if (source == null || maxWidth <= 0 || source.getWidth() <= maxWidth) {
			return source;
		}
		int width = Math.round(maxWidth);
		int height = Math.max(1,
				Math.round(source.getHeight() * maxWidth / source.getWidth()));
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

}
