/*
 * Holds compression settings and the result callback, and starts one ImageCompressTask per
 * compressAsync call; the task reads these fields while running.
 */
package com.talvetor.internet_hospital.common.util;

import android.app.Activity;

public class ImageCompressor {

    ResultCallback callback;

    boolean compressEnabled = true;
    /**
     * -1 means no size limit.
     */
    int maxSizeKb = -1;
    int qualityStep = 5;

    public ImageCompressor(ResultCallback callback) {
        this.callback = callback;
    }

    public void compressAsync(Activity activity, String sourcePath, boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
        new ImageCompressTask(ImageCompressor.this, activity, sourcePath).execute();
    }

}
