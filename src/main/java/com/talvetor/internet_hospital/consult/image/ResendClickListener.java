/*
 * Dialog button listener that resends a message. It sets the message's state back to 3 and redraws
 * the list so the row shows that state. It then hands the message to the fragment's send path and
 * closes the dialog.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.DialogInterface;

import com.talvetor.internet_hospital.dao.ConsultingMessage;

class ResendClickListener implements DialogInterface.OnClickListener {
    final ImageConsultingListFragment fragment;
    final ConsultingMessage message;

    ResendClickListener(ImageConsultingListFragment fragment, ConsultingMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        message.setState(3);
        fragment.listAdapter.notifyDataSetChanged();
        fragment.sendMessage(message);
        dialog.dismiss();
    }
}
