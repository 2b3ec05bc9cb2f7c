package com.talvetor.internet_hospital.common.util;

/**
 * Receives the resulting image path, or a fallback path on failure.
 */
public interface ResultCallback {
    void onCompressed(String resultPath);
}
