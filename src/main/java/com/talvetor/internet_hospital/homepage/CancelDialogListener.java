/*
 * Dialog button handler that just cancels the dialog it was clicked on; onClick does not use the
 * fragment it holds.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final HomePageFragment fragment;

    CancelDialogListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
