/*
 * Checks a logged-in user's profile paths through AppTest helpers and the API. On the Me tab it
 * checks the name line and the verification prompt, before and after real-name approval. It checks
 * a gallery avatar that is cropped, uploaded (after one failed upload) and drawn. It also checks
 * PersonalInfoActivity's edit form, which derives sex and age from the ID number, validates name
 * and ID, and sends a region taken from the stored value, a location fix or the area wheels.
 * LocationClient's test location is static, so noFix clears it after every test.
 */
package com.talvetor.internet_hospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.my.personalinfo.ChooseAddressActivity;
import com.talvetor.internet_hospital.my.personalinfo.PersonalInfoActivity;
import com.talvetor.internet_hospital.util.SpHelper;
import com.talvetor.internet_hospital.visvit.widget.WheelView;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "w360dp-h1400dp")
public class ProfileTest extends AppTest {

    @After
    public void noFix() {
        LocationClient.setTestLocation(null);
    }

    /**
     * Starts the app and logs in with the shared password; the user must already be registered.
     */
    private HomeActivity loggedIn(String mobile) {
        HomeActivity home = startApp();
        login(home, mobile, "pass1234");
        return home;
    }

    @Test
    public void profileShowsPromptUntilApprovedThenName() {
        registeredUser("13910000101", "pass1234");
        HomeActivity home = loggedIn("13910000101");
        TextView name = (TextView) home.findViewById(R.id.name_Or_goAuth);
        // Until approval the name line shows the mobile with a not-verified suffix, the check
        // prompt is visible and the personal icon is gone.
        waitUntil("prompt", () -> name.getText().toString().equals("13910000101（未实名认证）"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.check_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_personal_icon).getVisibility());

        api.approveRealName("13910000101");
        // Switching to tab_1 and back to tab_3 is what makes the Me tab show the approved profile.
        click(home.findViewById(R.id.tab_1));
        click(home.findViewById(R.id.tab_3));
        waitUntil("name", () -> name.getText().toString().equals("测试用户"));
        assertEquals(View.GONE, home.findViewById(R.id.check_tv).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_personal_icon).getVisibility());
    }

    /** Avatar → "从相册选择" → a gallery picture → the system crop answers with its bitmap. */
    private void chooseAvatar(HomeActivity home) {
        click(home.findViewById(R.id.roundImageView));
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sources.isShowing());
        shadowOf(sources).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery answers with only a content URI. The app must then start the crop action,
        // which the next started intent checks.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop answer is a 200 by 200 all-red bitmap in the data extra.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /**
     * NATIVE graphics mode makes getPixel return the real drawn colours of the shown bitmap.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() {
        registeredUser("13910000104", "pass1234");
        HomeActivity home = loggedIn("13910000104");
        ImageView avatar = (ImageView) home.findViewById(R.id.roundImageView);
        waitUntil("profile", () -> ((TextView) home.findViewById(R.id.name_Or_goAuth)).length() > 0);
        // The next upload is made to fail with this message, so the first attempt must toast it
        // and leave headImage empty.
        api.failNext("/file/uploaduserhead.json", 1, "文件过大");
        chooseAvatar(home);
        waitForToast("文件过大");
        assertEquals("", api.user("13910000104").optString("headImage"));

        chooseAvatar(home);
        waitForToast("头像上传成功");
        waitUntil("head image stored", () -> api.user("13910000104").optString("headImage").length() > 0);
        // The stored head image names a file on the server, and that file must hold some bytes.
        assertTrue(api.file(api.user("13910000104").optString("headImage")).length > 0);
        // The reloaded profile's picture shows through the head frame: red at its centre.
        waitUntil("avatar shown", () -> {
            Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            // The centre pixel is tested with tolerances, red above 200 and green and blue below
            // 60, rather than for exact red.
            int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
        });
    }

    @Test
    public void editNameAndIdNumber() throws Exception {
        registeredUser("13910000102", "pass1234");
        HomeActivity home = loggedIn("13910000102");
        click(home.findViewById(R.id.my_personalLayout));
        PersonalInfoActivity form = next(home, PersonalInfoActivity.class);
        // actionbar_next_step puts the form into edit mode before any field is typed.
        click(form.findViewById(R.id.actionbar_next_step));
        TextView name = (TextView) form.findViewById(R.id.nameEdit);
        TextView card = (TextView) form.findViewById(R.id.cardNumEdit);
        type(name, "");
        click(form.findViewById(R.id.submitBtn));
        assertEquals("请输入您的姓名", toast());
        type(name, "王小红");
        type(card, "330106198506120024");
        click(form.findViewById(R.id.submitBtn));
        // Both ID numbers have 18 characters and differ only in the last, the check digit. The
        // number ending 0024 fails the check; the one ending 0023 passes.
        assertEquals("请输入正确的身份证号码", toast());
        type(card, "330106198506120023");
        // The 17th digit of this ID is 2, which is even, so the sex shown is female; digits 7 to
        // 14 give the birth date from which the age is counted to today.
        assertEquals("女", ((TextView) form.findViewById(R.id.sexText)).getText().toString());
        assertEquals("" + Period.between(LocalDate.of(1985, 6, 12), LocalDate.now()).getYears(),
                ((TextView) form.findViewById(R.id.ageText)).getText().toString());

        // No location fix and no region picked: the stored region stays.
        click(form.findViewById(R.id.submitBtn));
        waitForToast("保存成功");
        assertTrue(form.isFinishing());
        JSONObject user = api.user("13910000102");
        assertEquals("王小红", user.getString("name"));
        assertEquals("330106198506120023", user.getString("identityCard"));
        assertEquals(330100, user.getInt("cityCode"));
    }

    @Test
    public void firstLoginFormTakesRegionFromLocationFix() throws Exception {
        // The test fix supplies province and city names with coordinates, and the form must show
        // them with the automatic-location suffix.
        LocationClient.setTestLocation(new BDLocation(34.6, 119.22, "江苏省", "连云港市"));
        api.registerUser("13910000103", "pass1234");
        HomeActivity home = loggedIn("13910000103");
        // A user from api.registerUser has no filled profile, so login leads straight to the form.
        PersonalInfoActivity form = next(home, PersonalInfoActivity.class);
        TextView area = (TextView) form.findViewById(R.id.address_text);
        waitUntil("located region", () -> area.getText().toString().equals("江苏 连云港市 (自动定位)"));
        type((TextView) form.findViewById(R.id.nameEdit), "李四");
        type((TextView) form.findViewById(R.id.cardNumEdit), "440106198011200035");
        // The 17th digit of this ID is 3, which is odd, so the sex shown is male.
        assertEquals("男", ((TextView) form.findViewById(R.id.sexText)).getText().toString());
        // The located names are matched to the server's area ids before the form is sent.
        waitUntil("ids resolved", () -> SpHelper.getInstance(form).getPreferences().getString("data", "")
                .contains("\"areaId\":\"320700\""));
        click(form.findViewById(R.id.submitBtn));
        waitForToast("保存成功");
        JSONObject user = api.user("13910000103");
        assertEquals("李四", user.getString("name"));
        assertEquals(320700, user.getInt("cityCode"));
        // Saving the form does not allow consultations: canDiagnosis stays 0.
        assertEquals(0, user.getInt("canDiagnosis"));
    }

    /**
     * A verified user's name and ID stay locked; the region comes from the cached area wheels (no
     * location fix); leaving edit mode with an unsaved change is refused.
     */
    @Test
    public void verifiedNameAndIdLockedAndUnsavedChangeKeepsEditing() throws Exception {
        registeredUser("13910000105", "pass1234");
        api.approveRealName("13910000105");
        HomeActivity home = loggedIn("13910000105");
        click(home.findViewById(R.id.my_personalLayout));
        PersonalInfoActivity form = next(home, PersonalInfoActivity.class);
        View submit = form.findViewById(R.id.submitBtn);
        // In view mode the region row is disabled and submit is hidden. Edit mode shows submit but
        // keeps name and ID disabled for a verified user.
        assertFalse(form.findViewById(R.id.address_layout).isEnabled());
        assertEquals(View.GONE, submit.getVisibility());
        click(form.findViewById(R.id.actionbar_next_step));
        assertFalse(form.findViewById(R.id.nameEdit).isEnabled());
        assertFalse(form.findViewById(R.id.cardNumEdit).isEnabled());
        assertEquals(View.VISIBLE, submit.getVisibility());

        click(form.findViewById(R.id.address_layout));
        ChooseAddressActivity wheels = next(form, ChooseAddressActivity.class);
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
        // Province item 2 and city item 1 of the cached wheels are what the server must save as
        // codes 440000 and 440300.
        click(wheels.findViewById(R.id.tv_save));
        returnResult(wheels, form);
        assertEquals("广东  深圳", ((TextView) form.findViewById(R.id.address_text)).getText().toString());
        click(form.findViewById(R.id.actionbar_next_step));
        // The region change counts as unsaved even though name and ID are locked, so edit mode is
        // kept.
        assertEquals("请先保存修改内容", toast());
        assertEquals(View.VISIBLE, submit.getVisibility());
        click(submit);
        waitForToast("保存成功");
        JSONObject user = api.user("13910000105");
        assertEquals(440300, user.getInt("cityCode"));
        assertEquals(440000, user.getInt("provinceCode"));
        // The approved name survives the save unchanged.
        assertEquals("测试用户", user.getString("name"));
    }
}
