/*
 * Passes a non-empty result of ImageUrlTask to the fragment's reply box as meeting info for the
 * consultation. Errors are ignored.
 */
package com.talvetor.internet_hospital.consult.image;

class ImageUrlReceiver implements ImageUrlCallback {

    final ImageConsultingListFragment fragment;

    ImageUrlReceiver(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUrl(String url) {
        if (!"".equals(url)) {
            this.fragment.replyLayout.setMeetingInfo(url, this.fragment.consultId);
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
