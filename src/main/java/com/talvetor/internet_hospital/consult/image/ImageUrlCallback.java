/*
 * Receives the string result of ImageUrlTask, or the exception that ended it.
 */
package com.talvetor.internet_hospital.consult.image;

public interface ImageUrlCallback {
    public void onUrl(String url);

    public void onError(Exception e);
}
