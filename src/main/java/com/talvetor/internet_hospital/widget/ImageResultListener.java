package com.talvetor.internet_hospital.widget;

/**
 * onException receives the source path so callers can fall back to the uncompressed image.
 */
public interface ImageResultListener {
    void onSuccess(String result);

    void onException(Exception e, String imagePath);
}
