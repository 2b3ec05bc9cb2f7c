/*
 * Drives the real-name verification flow from the me tab. The user is refused for a malformed card
 * number and for a missing photo, then supplies a photo from the gallery or the camera and
 * submits. The test then checks the record the test API holds and how the me tab and verification
 * screen show the review state (3), the approved state (1) and a rejection. The helpers run in a
 * fixed order: openAuth needs the profile loaded, pickPhoto answers the request the photo sheet
 * started, and submit only works once the photo preview is shown.
 */
package com.talvetor.internet_hospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.auth.UserAuthActivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.widget.PopupPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@Config(qualifiers = "w360dp-h1400dp")
public class RealNameTest extends AppTest {

    /** Me tab, once the profile is loaded → the real-name row. */
    private UserAuthActivity openAuth(HomeActivity home) {
        // The name row stays empty until the profile request returns, so waiting on it lets the
        // tap below act on loaded verification state.
        TextView name = (TextView) home.findViewById(R.id.name_Or_goAuth);
        waitUntil("profile", () -> name.length() > 0);
        click(home.findViewById(R.id.auth_layout));
        // next hands back the activity that home started, which must be of the given class.
        return next(home, UserAuthActivity.class);
    }

    /** Back on the me tab (switching tabs reloads the profile) until it holds the given state. */
    private void meTabShows(HomeActivity home, int isRealNameVerify) {
        click(home.findViewById(R.id.tab_1));
        click(home.findViewById(R.id.tab_3));
        // The check reads the cached user data rather than the screen, so it passes as soon as the
        // reload has stored the new isRealNameVerify value.
        waitUntil("state " + isRealNameVerify,
                () -> app.getUserData().getPersonalInfo().isRealNameVerify == isRealNameVerify);
    }

    /** The photo sheet → camera or gallery, answered with a picture file where the app asked for it. */
    private void pickPhoto(UserAuthActivity auth, boolean camera) throws Exception {
        click(auth.findViewById(R.id.upload_photo_btn));
        PopupPhotoActivity sheet = next(auth, PopupPhotoActivity.class);
        // Chooses the camera button (capture_photo) or the gallery button (take_photo).
        click(sheet.findViewById(camera ? R.id.capture_photo : R.id.take_photo));
        Intent asked = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // The sheet's pending request must carry the action for the chosen source.
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        // For the camera, the app names the target file through EXTRA_OUTPUT, so the picture goes
        // there. For the gallery, the test chooses its own file in the external cache directory
        // and returns that file's Uri as the result data.
        File photo = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "idcard.png");
        // Writes a real 320x200 PNG at quality 100, so the app can decode and upload a non-empty
        // image.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The sheet receives RESULT_OK with the file Uri, and returnResult then carries the
        // sheet's own result back to the verification screen.
        shadowOf(sheet).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        returnResult(sheet, auth);
    }

    /** Card number and photo in, submitted: the picture reaches the server for review. */
    private void submit(UserAuthActivity auth, String mobile) throws Exception {
        // Submitting before the preview is visible would be refused with the upload-photo toast.
        waitUntil("photo shown", () -> auth.findViewById(R.id.photo_fragment).getVisibility() == View.VISIBLE);
        click(auth.findViewById(R.id.auth_submit));
        waitForToast("实名认证提交成功，正在审核中");
        assertTrue(auth.isFinishing());
        JSONObject user = api.user(mobile);
        assertEquals(3, user.getInt("isRealNameVerify"));
        // cardImg must name a file the server really stored with some content.
        assertTrue(api.file(user.getString("cardImg")).length > 0);
    }

    @Test
    public void submitWithPhotoThenApprovedShowsApproved() throws Exception {
        registeredUser("13910000201", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000201", "pass1234");
        UserAuthActivity auth = openAuth(home);
        TextView cardNo = (TextView) auth.findViewById(R.id.et_autn_cardNo);
        // This number has only 17 characters, so the format check rejects it with the toast
        // asserted below.
        type(cardNo, "11010119900307123");
        click(auth.findViewById(R.id.auth_submit));
        assertEquals("身份证号码格式不正确，请重新输入", toast());
        // With 18 characters the format check passes, and the missing photo becomes the next
        // refusal.
        type(cardNo, "110101199003071233");
        click(auth.findViewById(R.id.auth_submit));
        assertEquals("请上传身份证照片", toast());

        pickPhoto(auth, false);
        submit(auth, "13910000201");

        meTabShows(home, 3);
        UserAuthActivity review = openAuth(home);
        // In state 3 the screen shows the under-review layout instead of the form.
        assertEquals(View.VISIBLE, review.findViewById(R.id.authing_ok_layout).getVisibility());

        api.approveRealName("13910000201");
        meTabShows(home, 1);
        // Once approved, the name row shows the user's name taken from the approved record.
        assertEquals("测试用户", ((TextView) home.findViewById(R.id.name_Or_goAuth)).getText().toString());
        UserAuthActivity approved = openAuth(home);
        assertEquals(View.VISIBLE, approved.findViewById(R.id.auth_ok).getVisibility());
        assertEquals("110101199003071233", ((TextView) approved.findViewById(R.id.tv_auth_cardNo)).getText().toString());
    }

    @Test
    public void cameraPhotoIsSentForReview() throws Exception {
        // Reports external storage as mounted before the camera branch is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        registeredUser("13910000203", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000203", "pass1234");
        UserAuthActivity auth = openAuth(home);
        type((TextView) auth.findViewById(R.id.et_autn_cardNo), "110101199003071233");
        pickPhoto(auth, true);
        submit(auth, "13910000203");
    }

    @Test
    public void rejectedShowsReasonAndRetryOpensForm() {
        registeredUser("13910000202", "pass1234");
        // The rejection is set before login, so the first profile load already carries it with its
        // reason.
        api.rejectRealName("13910000202", "照片不清晰");
        HomeActivity home = startApp();
        login(home, "13910000202", "pass1234");
        UserAuthActivity auth = openAuth(home);
        String shown = screen(auth);
        assertTrue(shown, shown.contains("实名认证未通过") && shown.contains("失败原因：照片不清晰"));
        click(auth.findViewById(R.id.auth_again));
        // Retrying closes this screen and opens a new one whose submit button is visible, meaning
        // the form is shown again.
        assertTrue(auth.isFinishing());
        UserAuthActivity retry = next(auth, UserAuthActivity.class);
        assertTrue(retry.findViewById(R.id.auth_submit).isShown());
    }
}
