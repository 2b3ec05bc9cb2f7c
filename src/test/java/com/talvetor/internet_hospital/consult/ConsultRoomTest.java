/*
 * Exercises the image consultation room from the patient's side, using login and booking helpers
 * from RoomTestBase and the test server's record of each reply. The tests cover several paths.
 * They follow the queue notice until a doctor answers, and check text limits plus resending after
 * a failed send. They record voice shorter and longer than a second and play it back. They pick a
 * gallery image that is shrunk, uploaded and previewed. toastText and shown read what is on
 * screen, lastReply reads the server, and waitingAhead recounts the queue from the server's
 * diagnoses to compare with the notice.
 */
package com.talvetor.internet_hospital.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.base.ChatItemChildAudioView;
import com.talvetor.internet_hospital.consult.base.audio.AudioButton;
import com.talvetor.internet_hospital.consult.base.audio.AudioPlayerRecorder;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.widget.ImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The consulting room, sending text, voice and images, and the actions on messages. */
public class ConsultRoomTest extends RoomTestBase {

    /** The text of the latest toast, also of the app's toasts with an icon. */
    static String toastText() {
        // Toasts built with a custom view hold their text in child views, so the last text found
        // there is used; a plain toast, or a view without text, falls back to the toast's own
        // text.
        Toast t = ShadowToast.getLatestToast();
        List<String> shown = t == null || t.getView() == null ? Collections.<String>emptyList() : texts(t.getView());
        return shown.isEmpty() ? ShadowToast.getTextOfLatestToast() : shown.get(shown.size() - 1);
    }

    static <T extends View> List<T> shown(View root, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so nothing under it is collected.
        if (root.getVisibility() != View.VISIBLE) return out;
        // An id of 0 matches every view of the requested type.
        if (type.isInstance(root) && (id == 0 || root.getId() == id)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            // Children are walked depth-first in order, so matches come back in layout order, and
            // get(0) is the first one laid out.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(shown(((ViewGroup) root).getChildAt(i), type, id));
        }
        return out;
    }

    private JSONObject lastReply() {
        List<JSONObject> all = api.replies(consultId);
        // The last entry in the server's list is taken as the newest reply; an empty list makes
        // get(-1) throw.
        return all.get(all.size() - 1);
    }

    /** Patients of D004 waiting today ahead of this consult, as the stand-in counts them. */
    private int waitingAhead() throws Exception {
        // Walks down from consultId - 1 and stops at the first id with no diagnosis. For consultId
        // 42, if 41 is D004's consult with status 0 on the same day and 40 has none, ahead is 1.
        JSONObject mine = api.diagnosisByConsult(consultId);
        int ahead = 0;
        for (long c = consultId - 1; api.diagnosisByConsult(c) != null; c--) {
            JSONObject d = api.diagnosisByConsult(c);
            // Status 0 is the state counted as still waiting, and only the same diagnosis day
            // counts.
            if ("D004".equals(d.getString("doctorId")) && d.getInt("diagnosisStatus") == 0
                    && d.getString("diagnosisDay").equals(mine.getString("diagnosisDay"))) ahead++;
        }
        return ahead;
    }

    @Test
    public void roomShowsQueueWhileWaitingThenRepliesOldestFirst() throws Exception {
        // Booking once and leaving puts this patient's own earlier consult in the queue, so the
        // second booking has at least one ahead.
        loggedIn("13908230001");
        book("头晕一周");
        leaveRoom();
        ImageConsultingListActivity room = book("咳嗽两天");
        int ahead = waitingAhead();
        assertTrue(ahead >= 1);
        TextView waiting = (TextView) room.findViewById(R.id.waitting_tv);
        waitUntil("queue position", () -> waiting.getVisibility() == View.VISIBLE);
        // The notice must show the same count that waitingAhead recounted.
        assertEquals("排队中！您前面还有" + ahead + "位患者，请耐心等待", waiting.getText().toString());

        api.replyAsDoctor(consultId, "请描述症状");
        waitUntil("first reply", () -> screen(room).contains("请描述症状"));
        api.replyAsDoctor(consultId, "有没有发烧");
        waitUntil("second reply", () -> screen(room).contains("有没有发烧"));
        String s = screen(room);
        // The complaint, the first reply and the second reply must appear on screen in that order.
        assertTrue(s, s.indexOf("咳嗽两天") < s.indexOf("请描述症状") && s.indexOf("请描述症状") < s.indexOf("有没有发烧"));
        assertTrue(s, s.contains("刘芳医生的在线诊疗室"));
        // The notice may take a while to hide once the doctor has replied, hence the longer 30000
        // wait.
        waitUntil("no queue once the doctor is in", () -> waiting.getVisibility() == View.GONE, 30000);
    }

    @Test
    public void textIsCheckedSentAndResentAfterFailure() throws Exception {
        ImageConsultingListActivity room = enterRoom("13908240001");
        TextView input = (TextView) room.findViewById(R.id.reply_chat_text_et);
        View send = room.findViewById(R.id.reply_chat_send_btn);
        // Whitespace alone is treated as empty.
        type(input, "   ");
        click(send);
        waitUntil("blank refused", () -> "发送内容不能为空".equals(toastText()));
        StringBuilder text = new StringBuilder();
        while (text.length() < 1000) text.append("痛");
        type(input, text.toString());
        click(send);
        waitUntil("1000 refused", () -> "发送内容过长，请少于1000字".equals(toastText()));
        // Both refusals sent nothing, so the server still holds only the one reply it had before.
        assertEquals(1, api.replies(consultId).size());

        // Dropping one character gives 999, the longest text accepted.
        String longest = text.substring(1);
        type(input, longest);
        click(send);
        waitUntil("999 sent", () -> longest.equals(lastReply().optString("content")));
        waitUntil("shown from the server", () -> screen(room).contains(longest));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        // Code 1 with a message fails the next reply call, which leaves a failure mark on the
        // message's row.
        api.failNext("/patient/consult/reply.json", 1, "服务器繁忙，请稍后再试");
        type(input, "还在吗");
        click(send);
        waitUntil("send failed", () -> !shown(room.getWindow().getDecorView(), View.class, R.id.chat_item_send_fail).isEmpty());
        // Tapping the failure mark asks whether to resend.
        click(shown(room.getWindow().getDecorView(), View.class, R.id.chat_item_send_fail).get(0));
        AlertDialog resend = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重发该消息?", shadowOf(resend).getMessage().toString());
        resend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("resent", () -> "还在吗".equals(lastReply().optString("content")));
        waitUntil("one copy, no failure mark", () -> screen(room).contains("还在吗")
                && shown(room.getWindow().getDecorView(), View.class, R.id.chat_item_send_fail).isEmpty());
        // The resent message replaces the failed row instead of being added beside it.
        assertEquals(1, Collections.frequency(texts(room.getWindow().getDecorView()), "还在吗"));
    }

    private static void touch(View v, int action) {
        // Down and up events share one timestamp for their own down time and event time.
        long now = SystemClock.uptimeMillis();
        // 120 px down the button, as a thumb presses it on a dense screen.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 120, 0));
    }

    @Test
    public void voiceShorterThanASecondIsDroppedLongerIsSentAndPlays() throws Exception {
        ImageConsultingListActivity room = enterRoom("13908250001");
        click(room.findViewById(R.id.reply_chat_voice_iv));
        AudioButton record = (AudioButton) room.findViewById(R.id.reply_chat_voice_record_btn);
        assertEquals(View.VISIBLE, ((View) record.getParent()).getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        // Held for 300 ms, under one second.
        settle(300);
        touch(record, MotionEvent.ACTION_UP);
        waitUntil("too short", () -> "时间太短   录音失败".equals(toastText()));
        // The short recording sent nothing, so the count is still one.
        assertEquals(1, api.replies(consultId).size());

        touch(record, MotionEvent.ACTION_DOWN);
        // Held for 1500 ms, long enough to be kept.
        settle(1500);
        // Known bytes are written into the button's recording path while it is held, so the upload
        // can be compared byte for byte.
        byte[] voice = "#!AMR\n<the microphone's frames>".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(record.getAudioPath())) {
            out.write(voice); // what the recorder writes on a device
        }
        touch(record, MotionEvent.ACTION_UP);
        waitUntil("voice sent", () -> api.replies(consultId).size() == 2);
        String url = lastReply().getString("voiceFile");
        // The stored voice URL points at the test server, ends in .amr, and holds exactly the
        // recorded bytes.
        assertTrue(url, url.startsWith(api.url()) && url.endsWith(".amr"));
        assertEquals(new String(voice, "UTF-8"), new String(api.file(url), "UTF-8"));

        // The sent message comes back from the server; its voice is fetched and plays on a tap.
        File cached = new File(app.getCacheDir(), "voice/" + url.hashCode() + ".amr");
        waitUntil("voice downloaded", cached::exists);
        assertEquals(new String(voice, "UTF-8"), new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
        // Until the server's copy is listed, the row may still hold the recording itself.
        for (String path : new String[]{cached.getAbsolutePath(), record.getAudioPath()}) {
            // Each path the player may be given needs media info, here 2000 ms long with no
            // preparation delay, or playback fails under Robolectric.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        waitUntil("voice row", () -> shown(room.getWindow().getDecorView(), ChatItemChildAudioView.class, 0).size() == 1);
        click(shown(room.getWindow().getDecorView(), ChatItemChildAudioView.class, 0).get(0));
        assertEquals(2, AudioPlayerRecorder.getInstance(app).getState()); // playing
    }

    /**
     * Native graphics mode makes bitmap encoding and decoding real, so the uploaded width and size
     * are true measurements.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void galleryImageIsCompressedUploadedSentAndPreviewed() throws Exception {
        ImageConsultingListActivity room = enterRoom("13908260001");
        click(room.findViewById(R.id.reply_chat_image_iv));
        // The image panel's button starts the gallery picker for a result.
        click(room.findViewById(R.id.view_chat_reply_image));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 2400 by 1800 single-colour image, so the upload can be shown to be narrower and
        // smaller.
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(200, 120, 80));
        File picked = new File(app.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result is delivered with the file's URI, as if a user chose it.
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil("image sent", () -> !lastReply().optString("images").isEmpty());
        String url = lastReply().getString("images");
        byte[] uploaded = api.file(url);
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Both the width and the byte size must shrink.
        assertTrue(sent.getWidth() < 2400 && uploaded.length < picked.length());

        ListView list = shown(room.getWindow().getDecorView(), ListView.class, 0).get(0);
        // The list's last item must hold the server's URL before the image is tapped, so the
        // preview receives that URL rather than the local file.
        waitUntil("the server's copy listed", () -> url.equals(((ConsultingMessage) list.getAdapter()
                .getItem(list.getAdapter().getCount() - 1)).getImages()));
        click(shown(room.getWindow().getDecorView(), View.class, R.id.chat_item_child_image_right).get(0));
        Intent preview = startedIntent(room);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The first preview image must be the uploaded URL.
        assertEquals(url, preview.getStringArrayListExtra("ImagePreviewActivity.previewImage").get(0));
    }
}
