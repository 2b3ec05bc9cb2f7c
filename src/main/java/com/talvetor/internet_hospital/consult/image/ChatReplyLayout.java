/*
 * Chat input bar that switches between a text row and a voice-recording row, and opens a sliding
 * panel with camera, gallery and video-consult buttons. Text goes out through the
 * ChatImageCallback set by setChatReply. Gallery and camera start activities for result on the
 * hosting Activity with request codes 1 and 2, so the context must be an Activity that handles
 * those codes. bottomShown tracks the panel: toggleBottomLayout opens or closes it, and
 * collapseBottom closes it when the user turns to voice input or touches the text field. The video
 * button is shown only after setMeetingInfo receives a usable meeting id.
 */
package com.talvetor.internet_hospital.consult.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.base.audio.AudioButton;
import com.talvetor.internet_hospital.consult.video.MeetingInfoTask;
import com.talvetor.internet_hospital.util.AppStorage;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.io.File;

public class ChatReplyLayout extends LinearLayout
        implements TextWatcher, View.OnClickListener {

    Context context;
    private ImageView voiceButton;
    private EditText replyEdit;
    ImageView imageButton;
    ImageView imageButton2;
    private TextView sendButton;

    private LinearLayout voiceRecordLayout;
    AudioButton audioRecordButton;

    private LinearLayout textLayout;

    private ImageView voiceBackButton;

    ChatImageCallback chatReply;

    LinearLayout bottomLayout;
    private Button carmerButton;
    private Button pickImageButton;
    private Button videoButton;
    LinearLayout mainBottom;

    private boolean bottomShown = false;

    /**
     * -1 means no consult is set; startVideoConsult sends nothing while it holds this value.
     */
    long consultId = -1;

    String meetingId;


    /**
     * onClick only starts a video request while this is false, and startVideoConsult sets it
     * before anything else.
     */
    boolean videoRequested = false;

    public ChatReplyLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public ChatReplyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent and then added as this layout's only child.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_chat_reply, null);

        voiceButton = (ImageView) view.findViewById(R.id.reply_chat_voice_iv);
        replyEdit = (EditText) view.findViewById(R.id.reply_chat_text_et);
        imageButton = (ImageView) view.findViewById(R.id.reply_chat_image_iv);
        imageButton2 = (ImageView) view.findViewById(R.id.reply_chat_image_iv2);
        voiceBackButton = (ImageView) view.findViewById(R.id.reply_chat_voice_back_btn);
        sendButton = (TextView) view.findViewById(R.id.reply_chat_send_btn);

        voiceRecordLayout = (LinearLayout) view.findViewById(R.id.reply_chat_voice_record_layout);
        audioRecordButton = (AudioButton) view.findViewById(R.id.reply_chat_voice_record_btn);

        textLayout = (LinearLayout) view.findViewById(R.id.reply_chat_layout);

        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout1);
        carmerButton = (Button) view.findViewById(R.id.view_chat_reply_carmer);
        pickImageButton = (Button) view.findViewById(R.id.view_chat_reply_image);
        videoButton = (Button) view.findViewById(R.id.view_chat_reply_video);
        mainBottom = (LinearLayout) view.findViewById(R.id.main_bottom);
        addView(view);

        replyEdit.addTextChangedListener(this);
        // Touching the text field closes the bottom panel through ReplyTouchListener.
        replyEdit.setOnTouchListener(new ReplyTouchListener(this));
        replyEdit.clearFocus();
        voiceButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        imageButton2.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        voiceBackButton.setOnClickListener(this);
        audioRecordButton.setListener(new AudioStateListener(this));

        voiceButton.requestFocus();

        carmerButton.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        // Empty text shows the image button in the send button's place, and INVISIBLE keeps both
        // slots sized so the row does not shift. Text made only of whitespace still counts as
        // non-empty here, and onClick rejects it.
        if (str.equals("")) {
            sendButton.setVisibility(View.INVISIBLE);
            imageButton.setVisibility(View.VISIBLE);
        } else {
            imageButton.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void showBottomLayout() {
        // The panel area slides up from an offset equal to the panel's measured height to 0 over
        // 300 ms.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                0.0f, 0.0f, bottomLayout.getMeasuredHeight(), 0.0f);
        localTranslateAnimation.setDuration(300L);
        mainBottom.startAnimation(localTranslateAnimation);

        // Both image buttons are disabled while the panel moves, so a tap cannot toggle it
        // mid-slide.
        imageButton.setEnabled(false);
        imageButton2.setEnabled(false);
        bottomLayout.setVisibility(View.VISIBLE);
        localTranslateAnimation.setAnimationListener(new BottomShowAnimationListener(this));
    }

    private void hideBottomLayout() {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                0.0f, 0.0f, 0.0f, bottomLayout.getMeasuredHeight());
        localTranslateAnimation.setDuration(300L);
        mainBottom.startAnimation(localTranslateAnimation);
        // Only the slide is started here; this method leaves bottomLayout's visibility unchanged.
        imageButton.setEnabled(false);
        imageButton2.setEnabled(false);
        localTranslateAnimation.setAnimationListener(new BottomHideAnimationListener(this));
    }

    public void setMeetingInfo(String meetingId, long consultId) {
        // null, empty or "0" hides the video button and leaves any earlier meetingId in place;
        // consultId is stored in every case.
        if (meetingId == null || "".equals(meetingId) || "0".equals(meetingId)) {
            videoButton.setVisibility(View.INVISIBLE);
        } else {
            videoButton.setVisibility(View.VISIBLE);
            this.meetingId = meetingId;
        }
        this.consultId = consultId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_chat_voice_iv:// 点击语音按钮
                // Voice mode: the panel and keyboard close first, then the text row becomes
                // INVISIBLE and the record row visible.
                collapseBottom();
                hideKeyboard();
                textLayout.setVisibility(View.INVISIBLE);
                voiceRecordLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.reply_chat_image_iv:// 图片按钮
            case R.id.reply_chat_image_iv2:// 图片按钮
                toggleBottomLayout();
                hideKeyboard();
                break;

            case R.id.reply_chat_send_btn:// 发送按钮
                String content = replyEdit.getEditableText().toString();
                // Blank or whitespace-only text, and text of 1000 characters or more, are refused
                // with a toast; 999 characters pass. chatReply must be set through setChatReply
                // before a send reaches this branch.
                if (content.trim().length() <= 0) {
                    ToastUtils.showToastById(getContext(), R.string.send_text_empty);
                } else if (content.length() >= 1000) {
                    ToastUtils.showToastById(getContext(), R.string.send_text_over);
                } else {
                    chatReply.onSelected(content);
                }
                break;

            case R.id.reply_chat_voice_back_btn:// 从语音返回文字输入
                collapseBottom();
                showTextInput();
                showKeyboard();
                break;

            case R.id.reply_chat_voice_record_btn:// 录音按钮
                hideKeyboard();
                break;
            case R.id.view_chat_reply_image://选择图片
                // Codes 1 (gallery) and 2 (camera) must match what the host activity checks in
                // onActivityResult.
                pickImage(1);
                break;

            case R.id.view_chat_reply_carmer://拍照
                takePhoto(2);
                break;

            case R.id.view_chat_reply_video://视频会诊请求
                if (!videoRequested) {
                    startVideoConsult();
                }
                break;

            default:
                collapseBottom();
                break;
        }
    }

    private void startVideoConsult() {
        videoRequested = true;
        if (consultId != -1 && meetingId != null) {
            new MeetingInfoTask(context, consultId, meetingId, true, new VideoInviteCallback(this), true).execute();
        }
    }

    /**
     * 收起底部按钮
     */
    final void collapseBottom() {
        // Does nothing when the panel is already closed. Below API level 15 the panel is hidden at
        // once, with no animation.
        if (bottomShown) {
            bottomShown = false;
            if (getSDKVersion() < 15) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                hideBottomLayout();
            }
        }
    }

    /**
     * 关闭软键盘
     */
    private boolean hideKeyboard() {

        InputMethodManager inputMethodManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Casts the context to Activity; the keyboard is hidden only when the input method is
        // active for the text field and some view has focus. Focus moves to the send button before
        // the window is hidden, then leaves the text field. Returns whether the keyboard was
        // hidden.
        if (inputMethodManager != null&&inputMethodManager.isActive(replyEdit)&&context!=null&&((Activity) context).getCurrentFocus() != null) {
            sendButton.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            replyEdit.clearFocus();
            return true ;
        }
        return false ;
    }

    /**
     * 显示软键盘
     */
    private boolean showKeyboard() {

        InputMethodManager inputMethodManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The reverse of hideKeyboard: acts only when the input method is not yet active for the
        // text field, then forces the keyboard up on it.
        if (inputMethodManager != null&&!inputMethodManager.isActive(replyEdit)&&context!=null&&((Activity) context).getCurrentFocus() != null) {
            replyEdit.requestFocus();
            inputMethodManager.showSoftInput(replyEdit,InputMethodManager.SHOW_FORCED);
            sendButton.clearFocus();
            return true ;
        }else{
            return false ;
        }
    }

    private void toggleBottomLayout() {
        if (!bottomShown) {
            bottomShown = true;
            if (getSDKVersion() < 15) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                showBottomLayout();
            }
        } else {
            collapseBottom();
        }
    }

    private int getSDKVersion() {
        // Reads the SDK level from the string field Build.VERSION.SDK; if parsing fails the result
        // is 0, which callers treat like an old platform, so they skip the animation.
        int version = 0;
        try {
            String sdkStr = android.os.Build.VERSION.SDK;
            version = Integer.parseInt(sdkStr);
        } catch (Exception e) {
        }
        return version;
    }

    private void pickImage(int requestCode) {
        Intent localIntent = new Intent(Intent.ACTION_PICK);
        localIntent.setType("image/*");
        ((Activity) context).startActivityForResult(localIntent, requestCode);
    }

    private void takePhoto(int requestCode) {
        // The app root directory is created when missing, since the camera writes carmerCache.jpg
        // into it; ImageConsultingListActivity reads the photo back from this same path for
        // request code 2.
        File file = new File(AppStorage.appRootPath);

        if (!file.exists()) {
            file.mkdirs();
        }
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(file, "carmerCache.jpg"));

        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void showTextInput() {

        // GONE here, while entering voice mode only makes the text row INVISIBLE.
        voiceRecordLayout.setVisibility(View.GONE);

        textLayout.setVisibility(View.VISIBLE);
        // Exceptions from setSelection are swallowed, leaving the cursor where it was.
        try{
            // 光标移到文字末尾
            replyEdit.setSelection(replyEdit.getText().length());
        }catch (Exception e){

        }
    }

    public void setChatReply(ChatImageCallback chatReply) {
        this.chatReply = chatReply;
    }

    /**
     * 清空输入内容
     */
    public void clearText() {
        replyEdit.setText("");
    }
}
