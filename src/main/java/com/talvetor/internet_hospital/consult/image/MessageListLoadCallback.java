/*
 * Handles a loaded page of consultation replies. The page title becomes the list adapter's keyword
 * and the page content becomes the host activity's title. A background download starts for every
 * message that carries a voice file, and then the fragment refreshes. A null page or an empty
 * message list leaves the list unrefreshed.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.consult.base.audio.AudioDownloadCallback;
import com.talvetor.internet_hospital.consult.base.audio.AudioDownloader;
import com.talvetor.internet_hospital.dao.ConsultingMessage;

import java.util.ArrayList;

class MessageListLoadCallback implements ReplyLoadCallback {
    final ImageConsultingListFragment fragment;

    MessageListLoadCallback(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessagesLoaded(ReplyPage page) {
        if (page != null) {
            if (fragment.listAdapter != null) {
                fragment.listAdapter.setKeyword(page.getTitle());
            }
            // The cast assumes an ImageConsultingListActivity host; any exception here is
            // swallowed so the downloads and refresh still run.
            try {
                ((ImageConsultingListActivity) fragment.getActivity()).refreshTitle(page.getContent());
            } catch (Exception e) {
            }

            ArrayList<ConsultingMessage> messages = page.getMessages();
            if (messages != null && messages.size() > 0) {
                AudioDownloader downloader = new AudioDownloader(fragment.getActivity());
                for (ConsultingMessage msg : messages) {
                    if (msg.getVoiceFile() != null) {
                        downloader.download(msg.getVoiceFile(), (AudioDownloadCallback) null);
                    }
                }

                fragment.refresh();
            }
        }
    }

    @Override
    public void onLoadFailed(Exception e) {

    }
}
