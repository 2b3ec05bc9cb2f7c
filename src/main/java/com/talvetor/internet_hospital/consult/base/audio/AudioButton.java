/*
 * Press-and-hold button that records a voice clip. Pressing creates a new AMR file under the app
 * root path, shows a volume dialog and starts a polling thread; releasing stops the recorder.
 * State, elapsed seconds and amplitude are static fields shared with RecordAmplitudeTask,
 * AmplitudeHandler and AudioErrorHandler, so every instance sees one recording state. Stopping the
 * recorder comes back through AudioErrorHandler.onErrorWithMessage, which uses finger travel and
 * recorded seconds to decide whether to discard the file or report it to the RecordResultListener.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.AppStorage;

import java.io.File;
import java.util.UUID;

public class AudioButton extends Button {

    private Dialog dialog;
    ImageView volumeImage;
    TextView tipText;

    Context context;

    /**
     * Values for the static state field. The polling thread loops only while state equals
     * STATE_RECORDING.
     */
    static int STATE_IDLE = 0;
    static int STATE_RECORDING = 1;
    static int STATE_DONE = 2;

    AudioPlayerRecorder audioRecorder;

    File audioFile;

    RecordResultListener listener;

    private TouchListener buttonListener;

    static int state = STATE_IDLE;
    /**
     * Touch Y positions from the press and from the latest move. Their distance decides whether a
     * release cancels the clip.
     */
    float startY;
    float currentY;
    /**
     * Grows by 0.2 on each poll in RecordAmplitudeTask. Under 1 second, AudioErrorHandler discards
     * the clip.
     */
    static float recordSeconds = 0;
    /**
     * Latest peak read by the polling thread. It is reset to 0 whenever a recording stops.
     */
    static double amplitude = 0;


    public AudioButton(Context context) {
        this(context, null);
    }

    public AudioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the recorder singleton and the dialog exist before
     * any touch event arrives.
     */
    public AudioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initRecorder();
        initDialog();
    }

    private void initRecorder() {
        audioRecorder = AudioPlayerRecorder.getInstance(context);
        // The recorder is a singleton, so the last AudioButton constructed is the one that
        // receives every recorder callback.
        audioRecorder.setErrorListener(new AudioErrorHandler(this));
    }

    public TouchListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(TouchListener listener) {
        this.buttonListener = listener;
    }

    public RecordResultListener getListener() {
        return listener;
    }

    public void setListener(RecordResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // finishRecording sets STATE_DONE before stopping. When onTouchEvent then sees the same
        // release, its own stop branch is skipped and the recorder is stopped once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (state == STATE_RECORDING) {
                finishRecording();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Drops the reference after deleting, so AudioErrorHandler sees no file and reports false.
     */
    final void deleteAudioFile() {

        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
            audioFile = null;
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The external listener sees every event before the button handles it.
        if (buttonListener != null) {
            buttonListener.onTouch(event);
        }

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            setBackgroundResource(R.drawable.btn_audio_selected);
            setText(context.getResources().getString(R.string.release_to_cancel));
            setTextColor(Color.WHITE);

            startY = event.getY();
            currentY = startY;

            // A repeated press during a recording is ignored, so no second file or polling thread
            // is started.
            if (state != STATE_RECORDING) {
                startRecording();
                startTimerThread();
            }
            break;

        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:
            setBackgroundResource(R.drawable.btn_audio_normal);
            setText(context.getResources().getString(R.string.view_reply_voice_speak));
            setTextColor(Color.WHITE);

            if (state == STATE_RECORDING) {
                state = STATE_DONE;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                audioRecorder.stopRecording();
                amplitude = 0;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            setBackgroundResource(R.drawable.btn_audio_selected);
            currentY = event.getY();
            break;

        default:
            break;
        }
        // Consuming every event keeps the move and release of the gesture coming to this button.
        return true;
    }

    /**
     * Called on the handler's thread. A vertical drag of over 100 pixels shows the cancel image.
     * Otherwise the amplitude picks one of nine frames: 5000 falls in 3200–7000 and shows frame
     * 03, and 100000 or more leaves the image unchanged.
     */
    void updateVolumeImage() {
        float breakPoint = Math.abs(currentY - startY);
        if (breakPoint > 100) {
            volumeImage.setImageResource(R.drawable.release_finger_cancel);
            tipText.setText(context.getResources().getString(R.string.cancel_record));
            tipText.setBackgroundResource(R.drawable.release_finger_cancel_bg);
        } else {
            tipText.setText(context.getResources().getString(R.string.fingerup_cancel_send));
            tipText.setBackgroundResource(R.drawable.up_finger_bg);
            if (amplitude < 200) {
                volumeImage.setImageResource(R.drawable.record_animate_00);
            } else if (amplitude >= 200 && amplitude < 800) {
                volumeImage.setImageResource(R.drawable.record_animate_01);
            } else if (amplitude >= 800 && amplitude < 3200) {
                volumeImage.setImageResource(R.drawable.record_animate_02);
            } else if (amplitude >= 3200 && amplitude < 7000) {
                volumeImage.setImageResource(R.drawable.record_animate_03);
            } else if (amplitude >= 7000 && amplitude < 14000) {
                volumeImage.setImageResource(R.drawable.record_animate_04);
            } else if (amplitude >= 14000 && amplitude < 20000) {
                volumeImage.setImageResource(R.drawable.record_animate_05);
            } else if (amplitude >= 20000 && amplitude < 24000) {
                volumeImage.setImageResource(R.drawable.record_animate_06);
            } else if (amplitude >= 24000 && amplitude < 36000) {
                volumeImage.setImageResource(R.drawable.record_animate_07);
            } else if (amplitude >= 36000 && amplitude < 100000) {
                volumeImage.setImageResource(R.drawable.record_animate_08);
            }
        }
    }

    /**
     * One Runnable per button; each press starts a new thread that runs it.
     */
    private Runnable recordTask = new RecordAmplitudeTask(this);

    private void startTimerThread() {
        new Thread(recordTask).start();
    }

    private void startRecording() {

        // State is set first so that the loop in RecordAmplitudeTask, started right after this
        // method, sees STATE_RECORDING.
        state = STATE_RECORDING;
        showDialog();

        File path = new File(AppStorage.appRootPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // A random UUID gives each clip its own file. 1000 * 30 milliseconds caps the clip at 30
        // seconds, after which RecorderInfoListener ends it.
        audioFile = new File(path, UUID.randomUUID().toString() + ".amr");
        audioRecorder.startRecording(audioFile.getAbsolutePath(), 1000 * 30);
    }

    /**
     * Acts only on an active recording. When AudioErrorHandler calls this after a stop, state is
     * usually STATE_DONE already, so only the text colour resets.
     */
    final void finishRecording() {
        setTextColor(context.getResources().getColor(R.color.white));
        if (state == STATE_RECORDING) {
            state = STATE_DONE;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            audioRecorder.stopRecording();
            amplitude = 0;
        }
    }

    private void showDialog() {
        dialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing; AmplitudeHandler uses this.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the untitled full-screen dialog once. volumeImage and tipText come from its layout,
     * and updateVolumeImage changes them.
     */
    private void initDialog() {
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.my_dialog);

        volumeImage = (ImageView) dialog.findViewById(R.id.dialog_img);
        tipText = (TextView) dialog.findViewById(R.id.tv_releaseFinger);
    }

    /**
     * Path of the last recorded clip; audioFile must be non-null.
     */
    public String getAudioPath() {
        return audioFile.getAbsolutePath();
    }

}
