/*
 * Compresses one image on a DialogAsyncTask and reports the output path. call runs initDialog,
 * which writes a compressed copy to a new randomly named file in the image cache directory.
 * onSuccess casts the returned path and passes it through onImageCompressed, first to the base
 * class and then to the optional ImageResultListener. onException forwards the failure together
 * with the original image path.
 */
package com.talvetor.internet_hospital.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.common.OutOfMemoryException;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.SdCardFiles;

import java.util.UUID;

public class ImageCompressTask extends DialogAsyncTask {

	private String imagePath;
	private ImageResultListener callback;
	/**
	 * These defaults are always overwritten by the only constructor.
	 */
	private int maxWidth = 640;
	private int maxHeight = 960;
	private boolean isStrict = true;
	private int maxSize = -1;
	private int quality = 5;

	@Override
	public Object call() throws OutOfMemoryException {
		return initDialog();
	}

	@Override
	protected void onSuccess(Object o) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		onImageCompressed((String) o);
	}

	public ImageCompressTask(Activity context, String imagePath, int maxW,
			int maxH, boolean isStrict, int maxSize, int quality,
			ImageResultListener callback) {
		super(context);
		this.imagePath = imagePath;
		this.maxWidth = maxW;
		this.maxHeight = maxH;
		this.isStrict = isStrict;
		this.maxSize = maxSize;
		this.quality = quality;
		this.callback = callback;

	}

	public String initDialog() throws OutOfMemoryException {
		String cachePath = buildCachePath(imagePath);
		String resultCachePath;
		try {
			resultCachePath = BitmapUtils.saveCompressedImage(imagePath,
					cachePath, maxWidth, maxHeight, isStrict, maxSize, quality);
		} catch (OutOfMemoryError e) {
			String msg = context.getString(R.string.out_of_memory_error);
			throw new OutOfMemoryException(msg);
		}

		return resultCachePath;
	}

	protected void onImageCompressed(String result)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		// The base class handles success before the listener is told.
		super.onSuccess(result);
		if (callback != null)
			callback.onSuccess(result);
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		if (callback != null)
			callback.onException(e, imagePath);
	}

	/**
	 * Example: "/x/photo.png" keeps ".png"; a path with no dot, or with its only dot at index 0,
	 * gets ".jpg"; a null path throws in lastIndexOf, is caught, and also gets ".jpg".
	 */
	private String buildCachePath(String imagePath) {
		String ext = ".jpg";
		try {
			int lastDot = imagePath.lastIndexOf(".");
			if (lastDot > 0) {
				ext = imagePath.substring(lastDot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The random UUID file name means repeated compressions of the same source never overwrite
		// each other.
		return SdCardFiles.imageCacheDir + "/" + UUID.randomUUID() + ext;
	}

}
