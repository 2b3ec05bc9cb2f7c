/*
 * Does nothing when the cancel button of the photo-source dialog is pressed; the AlertDialog
 * closes itself after a button click.
 */
package com.talvetor.internet_hospital.my;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final HomeMeFragment fragment;

    CancelClickListener(HomeMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
