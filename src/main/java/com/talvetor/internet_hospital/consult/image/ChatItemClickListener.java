/*
 * Routes actions on chat items from the message list back to the owning fragment, using its
 * adapter and its resend dialog directly. Action codes other than 1 and 2 do nothing.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.consult.base.ChatItemEntity;
import com.talvetor.internet_hospital.consult.base.ChatItemListener;
import com.talvetor.internet_hospital.dao.ConsultingMessage;

class ChatItemClickListener implements ChatItemListener {

    final ImageConsultingListFragment fragment;

    ChatItemClickListener(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(int type, ChatItemEntity item) {
        try {
            // Every item is cast to ConsultingMessage. A ClassCastException here falls through to
            // the catch below and is only printed.
            ConsultingMessage m = (ConsultingMessage) item;
            switch (type) {
                case 1:
                    // Action 1 on an unread audio message marks it played, redraws and saves it.
                    if (!m.isRead() && m.getType() == ChatItemEntity.TYPE_AUDIO) {
                        m.setIsPlayed(1);
                        this.fragment.listAdapter.notifyDataSetChanged();
                        MessageStore.getInstance(this.fragment.getActivity())
                                .saveConsultingMessage(m);
                    }
                    break;
                case 2:
                    // Action 2 only opens the confirmation dialog. The resend itself happens after
                    // the user confirms.
                    this.fragment.confirmResend(m);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
