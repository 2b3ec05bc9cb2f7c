/*
 * Callback pair that receives an image path on selection or on cancellation.
 */
package com.talvetor.internet_hospital.consult.image;

public interface ChatImageCallback {
    public void onSelected(String imagePath);
    public void onCancelled(String imagePath);
}
