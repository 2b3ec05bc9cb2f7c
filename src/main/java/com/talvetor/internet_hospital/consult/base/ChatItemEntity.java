/*
 * Abstract chat message model read by the bubble views; subclasses supply the sender side,
 * content, type, send state and read flag, while this class keeps the playback flag and the item
 * listener.
 */
package com.talvetor.internet_hospital.consult.base;

import java.io.Serializable;

public abstract class ChatItemEntity implements Serializable {
	private static final long serialVersionUID = 1238915061275844763L;
	/**
	 * Compared against getType in ChatItemNewView; types without a bubble of their own, such as
	 * video and case, fall back to the text bubble.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_CASE = 5;
	private boolean isAudioOpen;
	private ChatItemListener chatListener;

	public boolean isAudioOpen() {
		return isAudioOpen;
	}

	public void setAudioOpen(boolean isAudioOpen) {
		this.isAudioOpen = isAudioOpen;
	}

	public ChatItemListener getChatListener() {
		return chatListener;
	}

	public void setChatListener(ChatItemListener chatListener) {
		this.chatListener = chatListener;
	}

	public abstract boolean isMe();

	public abstract Object getChatContent();

	public abstract int getType();

	public abstract int getChatState();

	public abstract boolean isRead();
}
