/*
 * Voice-message control that inflates one layout holding a my variant and an other variant, each
 * with a stop icon and a progress icon. applyVoiceType picks which variant is visible and resets
 * both to their stop icons. showProgress and showStopIcon then swap the two icons inside whichever
 * variant voiceType names.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetor.internet_hospital.R;

public class VoiceProgressView extends LinearLayout {

	public enum VoiceType {
		my, other
	}

	/**
	 * Defaults to my, so the icon toggles act on the my variant until a type is set.
	 */
	private VoiceType voiceType = VoiceType.my;

	private ImageView myStopIcon;
	private ImageView myProgressIcon;
	private ImageView otherStopIcon;
	private ImageView otherProgressIcon;
	private ViewGroup myLayout;
	private ViewGroup otherLayout;

	private Context context;

	/**
	 * The three-argument LinearLayout constructor is missing on older API levels, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
	public VoiceProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		initViews();
	}

	public VoiceProgressView(Context context) {
		super(context);

		this.context = context;

		initViews();
	}

	public VoiceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews();
	}

	private void initViews() {

		// Inflated without a parent and then added, so the layout's root becomes a child of this
		// LinearLayout.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.view_voice_progress, null);

		myStopIcon = (ImageView) view
				.findViewById(R.id.view_voice_progress_my_stop_Iv);
		myProgressIcon = (ImageView) view
				.findViewById(R.id.view_voice_progress_my_pb);

		myLayout = (ViewGroup) view.findViewById(R.id.view_voice_my_layout);

		otherStopIcon = (ImageView) view
				.findViewById(R.id.view_voice_progress_other_stop_Iv);
		otherProgressIcon = (ImageView) view
				.findViewById(R.id.view_voice_progress_other_pb);

		otherLayout = (ViewGroup) view.findViewById(R.id.view_voice_other_layout);

		this.addView(view);
	}

	public void applyVoiceType(VoiceType voiceType) {

		this.voiceType = voiceType;

		int myLayoutVisible = voiceType == VoiceType.my ? View.VISIBLE
				: View.GONE;
		// Exactly one variant is visible: other shows only when the type isn't my.
		int otherLayoutVisible = voiceType == VoiceType.my ? View.GONE
				: View.VISIBLE;

		otherLayout.setVisibility(otherLayoutVisible);
		// Both variants go back to the stop icon, so neither keeps showing progress from earlier
		// use.
		otherProgressIcon.setVisibility(View.GONE);
		otherStopIcon.setVisibility(View.VISIBLE);

		myLayout.setVisibility(myLayoutVisible);
		myProgressIcon.setVisibility(View.GONE);
		myStopIcon.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		setViewVisibility(voiceType == VoiceType.my ? myStopIcon
				: otherStopIcon, View.GONE);
		setViewVisibility(voiceType == VoiceType.my ? myProgressIcon
				: otherProgressIcon, View.VISIBLE);
	}

	private void setViewVisibility(View v, int visibility) {
		v.setVisibility(visibility);
	}

	public void showStopIcon() {
		setViewVisibility(voiceType == VoiceType.my ? myStopIcon
				: otherStopIcon, View.VISIBLE);
		setViewVisibility(voiceType == VoiceType.my ? myProgressIcon
				: otherProgressIcon, View.GONE);
	}

	/**
	 * Unlike applyVoiceType, this only changes which variant the icon toggles act on; the two
	 * layouts keep their visibility.
	 */
	public void setType(VoiceType type) {
		this.voiceType = type;
	}

}
