/*
 * Dialog button listener that closes its dialog and does nothing else, so the fragment's state is
 * left untouched.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ImageConsultingListFragment fragment;

    CancelClickListener(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
