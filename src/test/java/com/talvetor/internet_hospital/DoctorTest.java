package com.talvetor.internet_hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Doctor detail and follow / unfollow, reached from the home tab's doctor list. */
@Config(qualifiers = "w360dp-h1400dp")
public class DoctorTest extends AppTest {

    /**
     * Waits for the name on the home screen before clicking, because the row at that index exists
     * only once the list is filled; the detail is then waited on too, as its data loads after the
     * screen starts.
     */
    private DocHomeAvtivity openDoctor(HomeActivity home, int row, String name) {
        waitUntil("home doctors", () -> screen(home).contains(name));
        ListView list = (ListView) home.findViewById(R.id.no_scroll_view);
        list.performItemClick(list.getChildAt(row), row, 0);
        DocHomeAvtivity doc = next(home, DocHomeAvtivity.class);
        waitUntil("doctor loaded", () -> screen(doc).contains(name));
        return doc;
    }

    @Test
    public void detailShowsTheDoctorAndExpandsItsTexts() {
        DocHomeAvtivity doc = openDoctor(startApp(), 1, "王建国");
        String shown = screen(doc);
        for (String part : new String[]{"主任医师", "4.8", "杭州市第一人民医院-心内科", "擅长高血压、冠心病的诊断与长期管理",
                "从事心血管内科临床工作三十年，主持多项高血压防治研究。"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // The price is shown with two decimals.
        assertEquals("20.00", ((TextView) doc.findViewById(R.id.price)).getText().toString());

        TextView goodAt = (TextView) doc.findViewById(R.id.goodAtText);
        TextView synopsis = (TextView) doc.findViewById(R.id.synopsisText);
        // Each arrow toggles: the first click drops the ellipsis to show the whole text, the
        // second folds it back, to two lines for good-at and three for the synopsis.
        click(doc.findViewById(R.id.rightImg_goodAt));
        assertNull(goodAt.getEllipsize());
        click(doc.findViewById(R.id.rightImg_goodAt));
        assertEquals(2, goodAt.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, goodAt.getEllipsize());
        click(doc.findViewById(R.id.rightImg_synopsis));
        assertNull(synopsis.getEllipsize());
        click(doc.findViewById(R.id.rightImg_synopsis));
        assertEquals(3, synopsis.getMaxLines());
    }

    @Test
    public void heartFollowsAndUnfollowsAsAsked() {
        // Registered with a full profile before the app starts, so the login below opens no
        // profile form.
        registeredUser("13906000021", "abc12345");
        DocHomeAvtivity doc = openDoctor(startApp(), 3, "张伟");
        ImageView heart = (ImageView) doc.findViewById(R.id.addFav);

        // Logged out, the heart opens the login screen and changes nothing.
        click(heart);
        LoginActivity login = next(doc, LoginActivity.class);
        type((TextView) login.findViewById(R.id.login_account_input), "13906000021");
        type((TextView) login.findViewById(R.id.login_pwd_input), "abc12345");
        click(login.findViewById(R.id.login_login_btn));
        waitUntil("login", login::isFinishing);
        // Logging in after the heart was clicked does not follow the doctor by itself.
        assertEquals(Collections.emptyList(), api.follows("13906000021"));

        // Request count taken now, so only the posts made by the clicks below are checked.
        int posts = api.requests(null).size();
        click(heart);
        waitUntil("followed", () -> api.follows("13906000021").equals(Collections.singletonList("D003"))
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.doc_home_addfav_true);
        click(heart);
        waitUntil("unfollowed", () -> api.follows("13906000021").isEmpty()
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.doc_home_addfav_false);
        // Filters to follow paths, so other requests sent meanwhile do not matter; exactly one add
        // and then one cancel must be posted.
        assertEquals(Arrays.asList("/patient/doctor/doctorfollow/add.json", "/patient/doctor/doctorfollow/cancel.json"),
                api.requests(null).subList(posts, api.requests(null).size()).stream()
                        .map(r -> r.optString("path")).filter(p -> p.contains("doctorfollow")).collect(java.util.stream.Collectors.toList()));

        // Opened again, the detail tells the stand-in's follow state.
        click(heart);
        waitUntil("followed again", () -> !api.follows("13906000021").isEmpty());
        DocHomeAvtivity again = (DocHomeAvtivity) launch(DocHomeAvtivity.createIntent(doc, "D003")).get();
        waitUntil("shown followed", () -> screen(again).contains("张伟")
                && shadowOf(((ImageView) again.findViewById(R.id.addFav)).getDrawable()).getCreatedFromResId()
                == R.drawable.doc_home_addfav_true);
    }
}
