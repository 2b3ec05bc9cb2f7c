/*
 * Passes the path of a compressed image to the activity's sendImageMessage.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.common.util.ResultCallback;

class ImageListValueListener implements ResultCallback {

    final ImageConsultingListActivity activity;

    ImageListValueListener(ImageConsultingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompressed(String imagePath) {
        activity.sendImageMessage(imagePath);
    }
}
