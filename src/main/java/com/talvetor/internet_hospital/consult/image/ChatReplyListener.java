/*
 * Tracks the send lifecycle of a reply for the fragment. On start it clears the input and
 * refreshes the list. On success it resets paging to page 0 with 20 items and fetches replies from
 * the server. On error it shows a failure toast with the mapped error message and refreshes the
 * list.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.base.ConsultSendListener;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.util.ToastUtils;

class ChatReplyListener implements ConsultSendListener {

    final ImageConsultingListFragment fragment;

    ChatReplyListener(ImageConsultingListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        this.fragment.replyLayout.clearText();
        this.fragment.refresh();
    }

    @Override
    public void onSuccess() {
        // This is the same paging reset that refresh performs, so the next load starts again from
        // page 1.
        this.fragment.pager.setCurrentPage(0);
        this.fragment.pager.setPageSize(20);
        this.fragment.loadReplies();

    }

    @Override
    public void onError(Exception e) {
        ToastUtils.showToastWithIcon(this.fragment.getActivity(),
                R.drawable.submit_faild, ExceptionMessages
                        .getErrorMessage(e));
        this.fragment.refresh();
    }

}
