/*
 * Holds the inflated child views of one audio chat bubble so ChatItemChildAudioView looks each one
 * up only once; the left fields serve incoming messages and the right fields the user's own.
 */
package com.talvetor.internet_hospital.consult.base;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.consult.base.audio.VoiceProgressView;

public class AudioViewHolder {
    public AudioViewHolder(ChatItemChildAudioView audioView){
        owner = audioView;
    }
	/**
	 * The audio view that created this holder.
	 */
	final ChatItemChildAudioView owner;
	public LinearLayout leftInfo;
	public VoiceProgressView leftProgress;
	public TextView leftTime;
	public ImageView leftUnit;
	public LinearLayout rightInfo;
	public VoiceProgressView rightProgress;
	public TextView rightTime;
	public ImageView rightUnit;
	public ImageView unreadMark;
}
