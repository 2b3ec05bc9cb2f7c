/*
 * Hosts the consultation message list for one consult id and feeds picked or captured images into
 * it. Every factory intent sets FLAG_ACTIVITY_SINGLE_TOP, so launching again while this activity
 * is on top goes through onNewIntent. There, parseIntent replaces the list fragment only when the
 * consult id changes. When the intent carries a meeting id, the video invitation screen is opened
 * on top. Image results for request codes 1 and 2 are turned into a file path and compressed
 * asynchronously with an ImageListValueListener bound to this activity. sendImageMessage adds an
 * image message to the fragment's list and sends it.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.common.FileUtils;
import com.talvetor.internet_hospital.common.UriPathResolver;
import com.talvetor.internet_hospital.common.util.ImageCompressor;
import com.talvetor.internet_hospital.consult.video.ChatVideoInvitationActivity;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.AppStorage;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 专家会诊
 */
public class ImageConsultingListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageConsultingListFragment consultingListFragment;

    /**
     * Static and shared across the process: true from onCreate until onDestroy of an instance.
     */
    public static boolean visible = false;

    private static final String KEY_CONSULTID = "ImageConsultingListActivity.KEY_CONSULTID";
    private static final String KEY_ONLY_SEE = "ImageConsultingListActivity.KEY_ONLY_SEE";
    private static final String KEY_MEETINGID = "ImageConsultingListActivity.KEY_MEETINGID";
    private static final String KEY_MEETINGINFO = "ImageConsultingListActivity.KEY_MEETINGINFO";
    private static final String KEY_DOCTORNAME = "ImageConsultingListActivity.KEY_DOCTORNAME";
    private static final String KEY_DOCTORPHOTO = "ImageConsultingListActivity.KEY_DOCTORPHOTO";

    /**
     * 0 means no consult yet; parseIntent uses that to tell a first intent from a switch to a
     * different consult.
     */
    long consultId = 0;
    private boolean onlySee = false;

    private String meetingId;

    private MeetingInfoEntity meetingInfo;

    private String doctorName;

    private String doctorPhoto;

    public static Intent createIntent(Context context, long consultId) {
        Intent intent = new Intent(context, ImageConsultingListActivity.class);
        intent.putExtra(KEY_CONSULTID, consultId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createOnlySeeIntent(Context context, long consultId) {
        Intent intent = new Intent(context, ImageConsultingListActivity.class);
        intent.putExtra(KEY_CONSULTID, consultId);
        intent.putExtra(KEY_ONLY_SEE, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Null arguments are left out of the intent, so parseIntent reads them back as null.
     */
    public static Intent createIntentWithDoctor(Context context, long consultId, String meetingId,
                                                MeetingInfoEntity meetingInfo, String doctorName, String doctorPhoto) {
        Intent intent = new Intent(context, ImageConsultingListActivity.class);
        intent.putExtra(KEY_CONSULTID, consultId);
        if (meetingId != null) {
            intent.putExtra(KEY_MEETINGID, meetingId);
        }
        if (meetingInfo != null) {
            intent.putExtra(KEY_MEETINGINFO, meetingInfo);
        }
        if (doctorName != null) {
            intent.putExtra(KEY_DOCTORNAME, doctorName);
        }
        if (doctorPhoto != null) {
            intent.putExtra(KEY_DOCTORPHOTO, doctorPhoto);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_consulting_list_activity);
        visible = true;

        parseIntent(savedInstanceState, getIntent());
        // The title starts without a doctor name; refreshTitle sets it later.
        updateTitle(null);
        // checkStorage builds the list fragment, so it runs after parseIntent has set consultId
        // and onlySee.
        checkStorage();

        if(!StringUtils.isEmpty(meetingId)){
            registerMediaReceiver();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(null, intent);
        if(!StringUtils.isEmpty(meetingId)){
            registerMediaReceiver();
        }
    }

    private void parseIntent(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState == null) {
            long currConsultId = intent.getLongExtra(KEY_CONSULTID, 0);
            // Worked case: while consult 5 is shown, a new intent for 5 (or the first intent, with
            // consultId still 0) only stores the id. An intent for 8 resets the title and replaces
            // the fragment with one for 8. onlySee is read before checkStorage so the new fragment
            // gets the new flag.
            if (this.consultId == 0 || currConsultId == this.consultId) {
                this.consultId = currConsultId;
            } else {
                this.consultId = currConsultId;
                this.onlySee = intent.getBooleanExtra(KEY_ONLY_SEE, false);
                updateTitle(null);
                checkStorage();
            }

            meetingId = intent.getStringExtra(KEY_MEETINGID);
            try{
                meetingInfo = (MeetingInfoEntity) intent.getSerializableExtra(KEY_MEETINGINFO);
            }catch (Exception e){

            }
            doctorName = intent.getStringExtra(KEY_DOCTORNAME);
            doctorPhoto = intent.getStringExtra(KEY_DOCTORPHOTO);
            this.onlySee = intent.getBooleanExtra(KEY_ONLY_SEE, false);
        } else {
            // Restoring from saved state brings back only the consult id and onlySee; the meeting
            // and doctor fields stay null, so no invitation screen is opened.
            this.consultId = savedInstanceState.getLong(KEY_CONSULTID);
            this.onlySee = savedInstanceState.getBoolean(KEY_ONLY_SEE, false);
        }
    }

    private void updateTitle(String doctorName) {

        // An empty name gives a default title; otherwise the name is followed by a fixed suffix.
        String title =
                StringUtils.isEmpty(doctorName) ? "在线诊疗室" : doctorName + "医生的在线诊疗室";
        Drawable drawable = getResources().getDrawable(R.drawable.icon_back_gray);
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null, drawable, title);
    }

    public void refreshTitle(String doctorName) {
        updateTitle(doctorName);
    }

    private void checkStorage() {
        // Always builds a new fragment and replaces whatever the container holds, including one
        // restored by the fragment manager.
        consultingListFragment = ImageConsultingListFragment.newInstance(consultId, onlySee);
        getSupportFragmentManager().beginTransaction().replace(R.id.expert_consulting_list_container,
                consultingListFragment).commit();
    }

    private void registerMediaReceiver() {
        // Starts ChatVideoInvitationActivity with the meeting and doctor details from the last
        // parsed intent; no receiver is registered here.
        startActivity(ChatVideoInvitationActivity.createIntent(this, consultId,
               meetingId, meetingInfo, doctorName, doctorPhoto));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Matches the saved-state branch of parseIntent, which reads these two keys back.
        outState.putLong(KEY_CONSULTID, consultId);
        outState.putBoolean(KEY_ONLY_SEE, onlySee);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                new ConsultingCountTask(this, this).execute();
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which by default already finishes the activity; the home
        // button runs the same task and finish.
        new ConsultingCountTask(this, this).execute();
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 图片选择界面
            if (requestCode == 1 && data != null) {
                // Request 1 is the gallery pick from ChatReplyLayout; an unreadable path gets a
                // toast and nothing is sent.
                String result = UriPathResolver.resolvePath(this, data.getData());
                if (!new File(result).canRead()) {
                    ToastUtils.showToastById(this, R.string.image_load_no_read);
                } else {

                    ImageCompressor compressor = new ImageCompressor(new ImageListValueListener(this));
                    compressor.compressAsync(this, result, true);
                }
            }
            // 摄像机
            else if (requestCode == 2) {
                ImageCompressor compressor = new ImageCompressor(new ImageListValueListener(this));
                // Request 2 reads the camera output from the fixed cache path that ChatReplyLayout
                // passed to the camera.
                final File file = new File(AppStorage.appRootPath + "/carmerCache.jpg");
                Uri imageUri;
                try {
                    // The file is copied into the MediaStore and its path read back from there. A
                    // missing file raises FileNotFoundException, which is only logged, so no image
                    // goes out.
                    imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            file.getAbsolutePath(), null, null));
                    String imagePath = getImagePath(imageUri);
                    compressor.compressAsync(this, imagePath, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getImagePath(Uri imageUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(imageUri, filePathColumn, null,
                null, null);
        String result = "";
        // An empty cursor leaves the result as an empty string; a null DATA column falls back to
        // FileUtils.getPath.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = c.getString(columnIndex);
            if (result == null) {
                result = FileUtils.getPath(getApplicationContext(), imageUri);
            }
        }
        c.close();
        return result;
    }

    final void sendImageMessage(String url) {
        // The same message object is first added to the fragment's list and then passed to
        // sendMessage.
        final ConsultingMessage cm = new ConsultingMessage();
        cm.setConsultType(2);
        cm.setImages(url);
        cm.setConsultId(consultId);
        cm.setUserType(0);
        cm.setState(3);
        consultingListFragment.appendMessage(cm);
        consultingListFragment.sendMessage(cm);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        visible = false;
    }
}
