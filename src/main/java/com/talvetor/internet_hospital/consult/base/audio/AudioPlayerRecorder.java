/*
 * Process-wide singleton that owns one MediaRecorder and one MediaPlayer and runs at most one at a
 * time. Every start first calls stopCurrent, which stops and releases whichever is active and
 * returns the state to idle. Released objects are set to null and rebuilt with their listeners on
 * the next start. Stopping a recording reports the file path through onErrorWithMessage, and
 * failures go to onErrorWithException. Playback end or error reaches the finish listener.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

public class AudioPlayerRecorder {

	public static final int FLAG_PLAYER = 0;
	public static final int FLAG_RECORDER = 1;

	private static final int STATE_IDLE = 0;
	private static final int STATE_RECORDING_START = 1;
	private static final int STATE_PLAYING_START = 2;
	private static final int STATE_PLAYING_PAUSE = 3;

	private Context context;

	private MediaRecorder recorder;
	private MediaPlayer player;

	/**
	 * Holds one of the STATE_ constants; 0 is STATE_IDLE.
	 */
	private int state = 0;

	/**
	 * Path of the clip being recorded. RecorderInfoListener reads it when a limit stops the
	 * recording.
	 */
	String currentFile = null;

	private static AudioPlayerRecorder instance;

	public AudioPlayerRecorder(Context context) {
		this.context = context;
		initPlayer();
		initRecorder();
	}

	public static AudioPlayerRecorder getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the passed one, so the singleton holds
			// no shorter-lived context.
			instance = new AudioPlayerRecorder(context.getApplicationContext());
		}
		return instance;
	}

	private void initPlayer() {
		player = new MediaPlayer();
		player.setOnErrorListener(new PlayerErrorListener(this));
		player.setOnCompletionListener(new PlayerCompletionListener(this));
	}

	private void initRecorder() {
		recorder = new MediaRecorder();
		recorder.setOnInfoListener(new RecorderInfoListener(this));
		recorder.setOnErrorListener(new RecorderErrorListener(this));
	}

	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	public void startRecording(String filePath, int duration) {

		stopCurrent();

		if (recorder == null) {
			initRecorder();
		}

		currentFile = filePath;

		// reset clears the earlier setup. Source, format, encoder and output file must then be set
		// in this order before prepare.
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(currentFile);
		// duration is in milliseconds. Reaching it fires RecorderInfoListener, which stops and
		// reports the same way stopRecording does.
		recorder.setMaxDuration(duration);

		try {
			recorder.prepare();
			recorder.start();
			setState(STATE_RECORDING_START);

		} catch (Exception e) {
			e.printStackTrace();
			notifyErrorWithException(FLAG_RECORDER, e);
		}
	}
	
	public void stopRecording() {
		// The state is read before stopCurrent resets it, so the stop message goes out only if a
		// recording was running.
		int currentState = getState();
		stopCurrent();
		if (currentState == STATE_RECORDING_START) {
			notifyErrorWithMessage(FLAG_RECORDER, currentFile);
		}
	}

	public void stop() {
		stopCurrent();
	}

	public void startPlaying(String filePath) {

		stopCurrent();

		if (player == null) {
			initPlayer();
		}

		try {

			player.reset();
			player.setDataSource(filePath);
			player.prepare();
			player.start();

			setState(STATE_PLAYING_START);

		} catch (Exception e) {
			e.printStackTrace();
			notifyErrorWithException(FLAG_PLAYER, e);
		}
	}

	/**
	 * Uses a separate MediaPlayer so measuring leaves playback alone, and returns 0 if the file
	 * can't be opened. Milliseconds round to seconds with exact halves going down: 6500 gives 6
	 * and 6501 gives 7.
	 */
	public int getDuration(String filePath) {

		MediaPlayer mplayer = new MediaPlayer();
		mplayer.reset();
		int duration = 0;
		try {
			mplayer.setDataSource(filePath);
			mplayer.prepare();
			duration = mplayer.getDuration();
			mplayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mplayer.release();
		}

		return (duration % 1000) > 500 ? (duration / 1000) + 1
				: (duration / 1000);
	}

	final void stopCurrent() {

		// Playback cut short by another start or stop still reports finished. This happens before
		// the player is torn down.
		if (state == STATE_PLAYING_START && finishListener != null) {
			finishListener.onFinished();
		}

		switch (getState()) {
		case STATE_IDLE:
			break;
		case STATE_RECORDING_START:
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured, as
			// after a very short press. Catching it lets the recorder still be released.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			// Nulling makes the next startRecording build a new recorder with its listeners.
			recorder = null;
			break;
		case STATE_PLAYING_START:
		case STATE_PLAYING_PAUSE:
			player.stop();
			player.release();
			player = null;
			break;
		}

		// Every branch ends in STATE_IDLE.
		setState(0);
	}

	private PlaybackFinishListener finishListener = null;

	public void setFinishListener(PlaybackFinishListener listener) {
		this.finishListener = listener;
	}

	protected void notifyFinished() {
		if (finishListener != null) {
			finishListener.onFinished();
		}
	}
	
	private AudioErrorListener errorListener = null;
	
	public void setErrorListener(AudioErrorListener listener) {
		this.errorListener = listener;
	}
	
	protected void notifyErrorWithException(int flag, Exception e) {
		if (errorListener != null) {
			errorListener.onErrorWithException(this, flag, e);
		}
	}
	
	protected void notifyErrorWithMessage(int flag, String msg) {
		if (errorListener != null) {
			errorListener.onErrorWithMessage(this, flag, msg);
		}
	}

	/**
	 * Returns 0 once the recorder is released, so a poll after stop reads silence.
	 */
	public int getMaxAmplitude() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

}
