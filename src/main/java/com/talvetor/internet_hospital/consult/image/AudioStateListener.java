/*
 * Reacts to the end of an audio recording. Only a successful recording is handled: the recorded
 * file's path is read from the layout's record button and passed to the layout's chatReply through
 * onCancelled.
 */
package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.consult.base.audio.RecordResultListener;

class AudioStateListener implements RecordResultListener {

    final ChatReplyLayout layout;

    AudioStateListener(ChatReplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onRecordFinished(boolean successful) {
        if (successful) {
            String audioPath = this.layout.audioRecordButton.getAudioPath();
            this.layout.chatReply.onCancelled(audioPath);
        }
    }
}
