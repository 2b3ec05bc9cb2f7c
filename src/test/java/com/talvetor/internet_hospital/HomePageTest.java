package com.talvetor.internet_hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.talvetor.internet_hospital.application.UserData;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.homepage.doclist.AllDocListActivity;
import com.talvetor.internet_hospital.homepage.search.SearchShowListActivity;
import com.talvetor.internet_hospital.view.NewGallery;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Home tab, the web page screen and page statistics. */
@Config(qualifiers = "w360dp-h1400dp")
public class HomePageTest extends AppTest {

    /**
     * Waits for a doctor, a disease and the banner adapter together, so later clicks find their
     * rows and tiles laid out.
     */
    private HomeActivity filledHome() {
        HomeActivity home = startApp();
        waitUntil("home filled", () -> screen(home).contains("王建国") && screen(home).contains("冠心病")
                && gallery(home).getAdapter() != null);
        return home;
    }

    private static NewGallery gallery(HomeActivity home) {
        return (NewGallery) home.findViewById(R.id.consult_advertisement);
    }

    @Test
    public void bannersTurnAndOpenTheirLink() throws Exception {
        HomeActivity home = filledHome();
        NewGallery gallery = gallery(home);
        // One dot per stand-in banner, the first selected.
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.consult_points)).getChildCount());
        // The carousel moves one banner every 4 s.
        int first = gallery.getSelectedItemPosition();
        // Waits through the looper's fast clock for exactly one step forward.
        waitUntil("carousel turned", () -> gallery.getSelectedItemPosition() == first + 1);
        int position = gallery.getSelectedItemPosition();
        gallery.performItemClick(gallery.getSelectedView(), position, 0);
        WebShareAcvtiity web = next(home, WebShareAcvtiity.class);
        // The gallery position can run past the banner count, so it maps back modulo 3: position 1
        // gives banner2, and so would position 4.
        String link = api.url() + "/pages/banner" + (position % 3 + 1);
        waitUntil("page loaded", () -> link.equals(shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()));
    }

    @Test
    public void webScreenWrapsKnownHostsWithTokenAndShowsErrorPages() throws Exception {
        registeredUser("13906000011", "abc12345");
        HomeActivity home = filledHome();
        login(home, "13906000011", "abc12345");
        String token = api.tokenOf("13906000011");

        // The stand-in's banner host is not one of LoginUrlHelper's, so its link loads as it is.
        gallery(home).performItemClick(null, 0, 0);
        WebShareAcvtiity banner = next(home, WebShareAcvtiity.class);
        waitUntil("banner page", () -> (api.url() + "/pages/banner1").equals(loaded(banner)));

        String help = "http://app.test.example/introduce/apphelp";
        WebShareAcvtiity wrapped = open(home, help);
        // A page on a known host is reached through checklogin, carrying the original address
        // URL-encoded as "to" (http%3A%2F%2Fapp.test.example%2Fintroduce%2Fapphelp) and the
        // logged-in user's token.
        String checkLogin = "http://app.test.example/checklogin?to=" + URLEncoder.encode(help, "UTF-8") + "&token=" + token;
        waitUntil("wrapped page", () -> checkLogin.equals(loaded(wrapped)));

        // A scheme other than http gives the bundled URL error page.
        WebShareAcvtiity bad = open(home, "ftp://portal.example/x");
        waitUntil("url error page", () -> "file:///android_asset/pages/pageforUrlError.html".equals(loaded(bad)));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen loads the network error page at once, so the check
        // below does not wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebShareAcvtiity offline = open(home, help);
        assertEquals("file:///android_asset/pages/pageforNetError.html", loaded(offline));
    }

    /**
     * Starts the web screen straight from an intent instead of through a click on the home tab.
     */
    private WebShareAcvtiity open(HomeActivity home, String url) {
        return (WebShareAcvtiity) launch(WebShareAcvtiity.createIntent(home, url, false, 0)).get();
    }

    private static String loaded(WebShareAcvtiity web) {
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void doctorRowAndDiseaseTileOpenTheirScreens() {
        HomeActivity home = filledHome();
        ListView list = (ListView) home.findViewById(R.id.no_scroll_view);
        // Row 0 is the header; row 2 is the stand-in's second recommended doctor.
        list.performItemClick(list.getChildAt(2), 2, 0);
        DocHomeAvtivity doc = next(home, DocHomeAvtivity.class);
        waitUntil("doctor shown", () -> screen(doc).contains("李秀英"));

        click(home.findViewById(R.id.hot_disease_2_layout));
        SearchShowListActivity results = next(home, SearchShowListActivity.class);
        waitUntil("search results", () -> screen(results).contains("杨丽"));
        // The second disease tile searches for its disease name, and the results leave out doctors
        // that do not match it.
        assertEquals("糖尿病", api.lastBody("/patient/doctor/doctorsearch/list.json").optString("q"));
        assertFalse(screen(results).contains("王建国"));
    }

    @Test
    public void recentVisitsShowOnlyWhenLoggedIn() throws Exception {
        HomeActivity home = filledHome();
        View records = home.findViewById(R.id.record_layout);
        // Logged out, the block is hidden.
        assertEquals(View.GONE, records.getVisibility());

        String userId = registeredUser("13906000012", "abc12345");
        // Four visits in this order, so the oldest, for D001, falls outside the three shown.
        for (String doctor : new String[]{"D001", "D002", "D004", "D006"}) {
            api.submitVisit(userId, new JSONObject().put("diagnosisType", 1).put("shifcaseId", "NOW-" + doctor)
                    .put("content", "头痛三天").put("buyType", 1));
        }
        login(home, "13906000012", "abc12345");
        // Switches back to the home tab after the login, which brings the block up with the user's
        // visits.
        click(home.findViewById(R.id.tab_1));
        waitUntil("records shown", () -> records.getVisibility() == View.VISIBLE);
        // The newest three, newest first.
        assertTrue(text(home, R.id.record_info_1).endsWith("杨丽"));
        assertTrue(text(home, R.id.record_info_2).endsWith("刘芳"));
        assertTrue(text(home, R.id.record_info_3).endsWith("李秀英"));
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchStoresTheLocatedCityOnce() throws Exception {
        // The stub location is static, so finally clears it and tests that follow get no fix.
        LocationClient.setTestLocation(new BDLocation(30.27, 120.13, "浙江省", "杭州市"));
        try {
            HomeActivity home = filledHome();
            waitUntil("city stored", () -> city() != null);
            // The stored city name drops the 市 of the located "杭州市".
            assertEquals("杭州", city().getAreaName());
            // The child-area request names the province id of the located province.
            assertEquals("330000", api.lastBody("/common/area/getchildlist.json").optString("areaId"));
            // The flag is cleared, so later launches do not store the city again.
            assertFalse(app.getSharedPreferences("guahao", 0).getBoolean("is_need_gps", true));
        } finally {
            LocationClient.setTestLocation(null);
        }
    }

    @Test
    public void noFixLeavesTheCityUnset() throws Exception {
        int asked = api.requests("/common/area/getareabyname.json").size();
        filledHome();
        // Gives background work 1.5 s of real time to send a lookup if it were going to.
        settle(1500);
        assertNull(city());
        assertEquals(asked, api.requests("/common/area/getareabyname.json").size());
    }

    /**
     * Reads the private field by reflection; null means no city was stored.
     */
    private CityEntity city() {
        try {
            Field f = UserData.class.getDeclaredField("city");
            f.setAccessible(true);
            return (CityEntity) f.get(app.getUserData());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void screensReportResumeAndPause() {
        HomeActivity home = filledHome();
        // The statistics stub records each call as text such as "resume HomeActivity".
        List<String> events = StatService.events();
        assertTrue(events.toString(), events.contains("resume HomeActivity"));
        assertTrue(events.toString(), events.contains("resume HomePageFragment"));

        click(home.findViewById(R.id.all_doc));
        // Launched straight from the started intent, so its type is checked by hand instead of
        // through next.
        ActivityController<?> list = launch(startedIntent(home));
        assertTrue(list.get() instanceof AllDocListActivity);
        int before = StatService.events().size();
        list.pause();
        // The pause event must be the first one recorded after the count taken before pausing.
        assertEquals("pause AllDocListActivity", StatService.events().get(before));
    }
}
