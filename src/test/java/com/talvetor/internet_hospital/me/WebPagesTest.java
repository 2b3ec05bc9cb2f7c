/*
 * Opens each in-app web page from its entry point and checks only the URL handed to the WebView
 * shadow. loadedUrl polls until a URL appears. open starts a page from home and finishes it again,
 * so successive opens from home each get a fresh screen. The pages covered are help and about from
 * the me tab, the offline error page, the agreement from sign-up before login, and system-message
 * links.
 */
package com.talvetor.internet_hospital.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.login.regist.SignUpActivity;
import com.talvetor.internet_hospital.my.systemmessage.SystemMessageActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The help, about and agreement pages, and links opened from system messages (WebView does not fetch here). */
@Config(qualifiers = "w360dp-h1400dp")
public class WebPagesTest extends AppTest {

    private String loadedUrl(WebShareAcvtiity web) {
        // A one-element array lets the wait lambda keep the URL it read, and the first non-null
        // URL is returned.
        String[] url = new String[1];
        waitUntil("a page loaded", () -> (url[0] = shadowOf((WebView) web.findViewById(R.id.webView))
                .getLastLoadedUrl()) != null);
        return url[0];
    }

    private String open(HomeActivity home, int row) {
        click(home.findViewById(row));
        WebShareAcvtiity web = next(home, WebShareAcvtiity.class);
        String url = loadedUrl(web);
        // Finishing the page lets the next open start from home again.
        web.finish();
        return url;
    }

    @Test
    public void helpAndAboutFromMeTabAndNetErrorPageOffline() {
        registeredUser("13910000501", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000501", "pass1234");
        assertEquals("http://portal.example/introduce/apphelp", open(home, R.id.help));
        assertEquals("http://portal.example/introduce/appabout", open(home, R.id.aboutUs));

        // With no active network the help row loads the bundled network-error page instead of the
        // help URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/pages/pageforNetError.html", open(home, R.id.help));
    }

    @Test
    public void agreementFromSignUp() {
        HomeActivity home = startApp();
        // The me tab without a login opens the login screen, which leads to sign-up.
        click(home.findViewById(R.id.tab_3));
        LoginActivity login = next(home, LoginActivity.class);
        click(login.findViewById(R.id.register_a_new_account));
        SignUpActivity signUp = next(login, SignUpActivity.class);
        click(signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agreement));
        WebShareAcvtiity web = next(signUp, WebShareAcvtiity.class);
        assertEquals("http://portal.example/introduce/appagreement", loadedUrl(web));
    }

    /** A link on the app's own hosts goes through check-login with the token; one that is no http URL shows the error page. */
    @Test
    public void messageLinksOnOwnHostsCarryTheLogin() throws Exception {
        String userId = registeredUser("13910000502", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000502", "pass1234");
        // Messages arrive through IM, so pushing before the user is online could lose them.
        waitUntil("IM login", () -> im.isOnline(userId));
        api.pushSystemMessage(userId, "活动", "详情", "", "http://app.prod.example/news/1");
        // Each push is awaited until it is stored, so the stored count reaches 1 and then 2.
        waitUntil("stored", () -> MessageStore.getInstance(app).countSystemMessages() == 1);
        api.pushSystemMessage(userId, "公告", "无链接", "", "");
        waitUntil("stored", () -> MessageStore.getInstance(app).countSystemMessages() == 2);

        click(home.findViewById(R.id.system_info_layout));
        SystemMessageActivity screen = next(home, SystemMessageActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitUntil("rows", () -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Row order is not assumed. A row whose title text is the first message expects its
            // own-host link wrapped as checklogin?to=<URL-encoded link>&token=<current token>. The
            // message with an empty link expects the URL-error page.
            String url = "活动".equals(texts(list.getChildAt(i)).get(1))
                    ? "http://app.prod.example/checklogin?to=" + URLEncoder.encode("http://app.prod.example/news/1", "UTF-8")
                    + "&token=" + api.tokenOf("13910000502")
                    : "file:///android_asset/pages/pageforUrlError.html";
            list.performItemClick(list.getChildAt(i), i, i);
            // Each tap starts a new web screen from the message list.
            assertEquals(url, loadedUrl(next(screen, WebShareAcvtiity.class)));
        }
    }
}
