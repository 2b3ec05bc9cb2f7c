/*
 * Receives the audio player's finish callback and resets whichever bubble was bound last: it
 * clears the shared playing path, shows the stop icon and marks the item as no longer open.
 */
package com.talvetor.internet_hospital.consult.base;

import com.talvetor.internet_hospital.consult.base.audio.PlaybackFinishListener;
import com.talvetor.internet_hospital.consult.base.audio.VoiceProgressView;

class ChatAudioListener implements PlaybackFinishListener {
	final ChatItemChildAudioView owner;
    private VoiceProgressView progressView;
    private ChatItemEntity playingItem;

    ChatAudioListener(ChatItemChildAudioView audioView){
        owner = audioView;
    }

    /**
     * Must be called before playback starts so that onFinished knows which view and item to reset;
     * a later call replaces the earlier pair.
     */
    public void bindPlayingItem(VoiceProgressView view, ChatItemEntity item) {
        this.progressView = view;
        this.playingItem = item;
    }

    @Override
    public void onFinished() {
        ChatItemChildAudioView.playingPath="";
        if(this.progressView != null) {
            this.progressView.showStopIcon();
        }

        if(this.playingItem != null) {
            this.playingItem.setAudioOpen(false);
        }

    }

}
