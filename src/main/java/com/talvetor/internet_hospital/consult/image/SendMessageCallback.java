/*
 * Turns a picked image file or an audio file into a new outgoing message for the fragment's
 * current consultation, appends it to the list and sends it. Both paths use state 3 and user type
 * 0. They differ only in the consult type and field: type 1 with the file as content, or type 3
 * with it as the voice file, which onCancelled receives.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.dao.ConsultingMessage;

class SendMessageCallback implements ChatImageCallback {
    final ImageConsultingListFragment fragment;

    SendMessageCallback(ImageConsultingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(String imageFile) {
        ConsultingMessage message = new ConsultingMessage();
        message.setConsultType(1);
        message.setContent(imageFile);
        message.setConsultId(fragment.consultId);
        message.setUserType(0);
        message.setState(3);
        fragment.appendMessage(message);
        fragment.sendMessage(message);
    }

    @Override
    public void onCancelled(String audioFile) {
        ConsultingMessage message = new ConsultingMessage();
        message.setConsultType(3);
        message.setVoiceFile(audioFile);
        message.setConsultId(fragment.consultId);
        message.setUserType(0);
        message.setState(3);
        fragment.appendMessage(message);
        fragment.sendMessage(message);
    }
}
