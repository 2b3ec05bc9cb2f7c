/*
 * Polls the waiting queue. Each message starts a WaitingQueueTask and re-posts message 0 fifteen
 * seconds later, so polling goes on until the fragment removes message 0.
 */
package com.talvetor.internet_hospital.consult.image;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{

    final ImageConsultingListFragment fragment;

    RefreshHandler(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        new WaitingQueueTask(this.fragment, this.fragment.getActivity()).execute();
        this.fragment.handler.sendEmptyMessageDelayed(0, 15000L);
    }
}
