/*
 * Shows a voice message bubble and plays the clip when tapped. Every audio bubble gets its player
 * from AudioPlayerRecorder.getInstance and shares a static playback listener and a static playing
 * path. A tap stops any clip, binds this bubble's progress view and item to the listener, starts
 * playback and records the path; the listener's finish callback then undoes the progress display
 * and the open flag. bind redraws the side-specific views and shows progress again while the item
 * is still marked open.
 */
package com.talvetor.internet_hospital.consult.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.base.audio.AudioFileLoader;
import com.talvetor.internet_hospital.consult.base.audio.AudioPlayerRecorder;
import com.talvetor.internet_hospital.consult.base.audio.VoiceProgressView;
import com.talvetor.internet_hospital.consult.base.audio.VoiceProgressView.VoiceType;

import java.io.File;

public class ChatItemChildAudioView extends ChatItemChildView implements
		View.OnClickListener {
	private ChatItemEntity chatItem;
	private boolean isMine;
	private String chatContent;

	/**
	 * Static, so only the listener made by the most recently built audio view is registered with
	 * the player, and every view binds its playing item through that one.
	 */
	private static ChatAudioListener playbackListener;

	private AudioViewHolder viewHolder = null;

	private AudioPlayerRecorder audioPlayer = null;
	private AudioFileLoader audioFileCache = null;

	/**
	 * Content key of the clip now playing, shared by all audio views; it is set on tap and cleared
	 * by ChatAudioListener.onFinished.
	 */
	static String playingPath = "";

	public ChatItemChildAudioView(Context context, AttributeSet attrs,
                                  int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChatItemChildAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemChildAudioView(Context context) {
		super(context);
		init();
	}

	private void init() {
		audioPlayer = AudioPlayerRecorder.getInstance(getContext());
		audioFileCache = new AudioFileLoader(getContext());
		playbackListener = new ChatAudioListener(this);
		audioPlayer.setFinishListener(playbackListener);
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		viewHolder = new AudioViewHolder(this);

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.chat_item_child_audio_view, null);

		viewHolder.leftInfo = (LinearLayout) contentView
				.findViewById(R.id.audio_info_l);
		viewHolder.leftProgress = (VoiceProgressView) contentView
				.findViewById(R.id.audio_time_l_viocepv);
		viewHolder.leftTime = (TextView) contentView
				.findViewById(R.id.audio_time_l);
		viewHolder.leftUnit = (ImageView) contentView
				.findViewById(R.id.audio_time_unit_l);

		viewHolder.rightInfo = (LinearLayout) contentView
				.findViewById(R.id.audio_info_r);
		viewHolder.rightProgress = (VoiceProgressView) contentView
				.findViewById(R.id.audio_time_r_viocepv);
		viewHolder.rightTime = (TextView) contentView
				.findViewById(R.id.audio_time_r);
		viewHolder.rightUnit = (ImageView) contentView
				.findViewById(R.id.audio_time_unit_r);

		viewHolder.unreadMark = (ImageView) contentView
				.findViewById(R.id.audio_unread_mark);

		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, params);

	}

	@Override
	public void bind(ChatItemEntity item) {
		this.chatItem = item;
		this.isMine = chatItem.isMe();
		this.chatContent = (String) chatItem.getChatContent();

		refreshUi();

		// Shows progress again when a recycled view is bound to an item that is still playing,
		// since the flag is set on tap and cleared only when playback finishes.
		if (chatItem.isAudioOpen()) {
			startProgress();
		}

	}

	/**
	 * Hides the other side's info block, then fills the visible side: own messages use the
	 * right-hand views and others the left-hand ones.
	 */
	private void refreshUi() {
		int left = isMine ? View.GONE : View.VISIBLE;
		int right = isMine ? View.VISIBLE : View.GONE;

		viewHolder.rightInfo.setVisibility(right);
		viewHolder.leftInfo.setVisibility(left);

		TextView time = isMine ? viewHolder.rightTime : viewHolder.leftTime;
		ImageView unit = isMine ? viewHolder.rightUnit : viewHolder.leftUnit;
		VoiceProgressView pv = isMine ? viewHolder.rightProgress
				: viewHolder.leftProgress;
		pv.applyVoiceType(isMine ? VoiceType.my : VoiceType.other);
		// The content string is the key handed to the loader along with the visible duration text
		// and unit icon.
		audioFileCache.loadAudio(time, unit, chatContent,null);

		updateUnreadMark();

		setTag(chatContent);
		setOnClickListener(this);
	}

	private void updateUnreadMark() {
		// The mark shows only for incoming messages not yet read; own messages never show it.
		boolean unread = !chatItem.isMe() && !chatItem.isRead();
		if (unread) {
			viewHolder.unreadMark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unreadMark.setVisibility(View.GONE);
		}
	}

	private void startProgress() {
		VoiceProgressView pv = isMine ? viewHolder.rightProgress
				: viewHolder.leftProgress;
		pv.showProgress();
		playbackListener.bindPlayingItem(pv, chatItem);
	}

	@Override
	public void onClick(View v) {
		File audio = audioFileCache.getFile(chatContent);
		// Does nothing when the clip has no local file yet or when this same content is already
		// playing, so repeated taps do not restart it.
		if (!audio.exists() || playingPath.equals(chatContent)) {
			return;
		}
		String path = audio.getAbsolutePath();
		// Stops any clip that is playing, from this bubble or another, before the new one starts.
		audioPlayer.stop();
		VoiceProgressView pv = isMine ? viewHolder.rightProgress
				: viewHolder.leftProgress;
		pv.showProgress();
		// Binding before startPlaying lets the finish callback reset this bubble and item.
		playbackListener.bindPlayingItem(pv, chatItem);
		audioPlayer.startPlaying(path);
		chatItem.setAudioOpen(true);
		playingPath = chatContent;
        // Reported only for incoming messages that are still unread; the item's read flag is not
        // changed here.
        if(!isMine&&!chatItem.isRead()){
            ChatItemListener listener=chatItem.getChatListener();
            if(listener!=null){
                // action 1: an incoming audio message was played
                listener.onItemAction(1,chatItem);
            }
        }
	}

}
