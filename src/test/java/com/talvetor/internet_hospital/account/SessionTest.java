/*
 * Checks how a logged-in session ends. The user can log out from settings, including while the IM
 * and API servers are unreachable, or the app logs the user out itself when getinfo answers -6 or
 * -4 or when the IM server kicks the session. Each test logs in through loggedIn, which also
 * pauses and stops every screen that has finished for good, so later screens run from a
 * device-like state. After a forced logout the tests check the dialog shown, that both the app's
 * and the server's tokens are gone, and which screen starts with which errorCode.
 */
package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.login.LogoutReasonStore;
import com.talvetor.internet_hospital.my.setting.SettingActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Logout from settings; forced logout by API codes -2/-6/-4 and by the IM kick 1005. */
public class SessionTest extends AppTest {

    /** Logs in through the me tab, then stops the finished screens as the system does. */
    private String loggedIn(HomeActivity home, String mobile) {
        // A fixed password, which logoutFromSettings types again later to log back in.
        String userId = registeredUser(mobile, "secret52");
        // Off the me tab first, so that its tap asks for the login; the visits tab's own request is left.
        click(home.findViewById(R.id.tab_1));
        // Reads off the intent the visits tab started, so that it is not mistaken for one the
        // login starts later.
        startedIntent(home);
        login(home, mobile, "secret52");
        waitUntil("IM login", () -> im.isOnline(userId));
        // Only screens that finished for good are stopped; a screen being recreated for a
        // configuration change is still in use and is left alone.
        for (ActivityController<?> c : screens()) {
            if (c.get().isFinishing() && !c.get().isChangingConfigurations()) {
                stopOnce(c);
            }
        }
        return userId;
    }

    private List<ActivityController<?>> screens() {
        // The list of activity controllers is read by reflection from the test base's field named
        // activities.
        return ReflectionHelpers.getField(this, "activities");
    }

    /**
     * Activities already stopped, so that a screen is never paused and stopped twice when loggedIn
     * runs more than once in one test, as in apiCodesLogOut and imKickLogsOut.
     */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    private void stopOnce(ActivityController<?> c) {
        // Set.add returns false for an activity already present, which skips the second pause and
        // stop.
        if (stopped.add(c.get())) {
            c.pause().stop();
        }
    }

    private void awaitAlert(String message) {
        // Polls until the showing alert has exactly this message; Shown.alert gives an empty
        // string while none is up, which never matches a real message.
        waitUntil("dialog " + message, () -> Shown.alert().equals(message));
    }

    private void tapAlertButton() {
        // The forced-logout dialogs are answered with their negative button, and that press is
        // what starts the screen that awaitStart then reads.
        Shown.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    private Intent awaitStart(Activity from) {
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil("a started screen", () -> (started[0] = startedIntent(from)) != null);
        return started[0];
    }

    @Test
    public void logoutFromSettings() {
        HomeActivity home = startApp();
        String userId = loggedIn(home, "13952000001");
        waitUntil("me tab filled", () -> screen(home).contains("13952000001"));
        Shown.tap(home.findViewById(R.id.setting));
        SettingActivity setting = next(home, SettingActivity.class);
        Shown.tap(setting.findViewById(R.id.setting_loginOut));
        waitUntil("logout", setting::isFinishing);
        // Logging out restarts the home screen rather than opening the login screen.
        assertEquals(HomeActivity.class.getName(), startedIntent(setting).getComponent().getClassName());
        assertNull(app.getUserData().getToken());
        assertNull(api.tokenOf(userId));
        waitUntil("IM session closed", () -> !im.isOnline(userId));

        // Visiting tab 1 and then tab 2 asks for a login again, which shows the session is gone.
        click(home.findViewById(R.id.tab_1));
        click(home.findViewById(R.id.tab_2));
        LoginActivity login = next(home, LoginActivity.class);
        // Only the password is typed, so the account field must still hold the mobile number from
        // the earlier login.
        type((TextView) login.findViewById(R.id.login_pwd_input), "secret52");
        Shown.tap(login.findViewById(R.id.login_login_btn));
        waitUntil("IM login again", () -> login.isFinishing() && im.isOnline(userId));
    }

    @Test
    public void logoutWhileOfflineEndsTheImSession() throws Exception {
        HomeActivity home = startApp();
        String userId = loggedIn(home, "13952000002");
        int port = im.port();
        im.stop();
        try {
            // Advancing the main looper's clock by 65 seconds lets a scheduled reconnect run and
            // fail while the IM server is down; settle then gives one more second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65)); // a reconnect fails
            settle(1000);
            // Code -1 fails the next logout call, so the server never hears of this logout either.
            api.failNext("/patient/user/logout.json", -1); // nor does the server hear the logout
            Shown.tap(home.findViewById(R.id.setting));
            SettingActivity setting = next(home, SettingActivity.class);
            Shown.tap(setting.findViewById(R.id.setting_loginOut));
            waitUntil("logout", setting::isFinishing);
        } finally {
            im.start(port);
        }
        // Two more 65-second rounds let any reconnect queued before the logout run against the
        // live server, and the user must still be offline afterwards.
        for (int round = 0; round < 2; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65)); // any waiting reconnect runs
            settle(1000);
        }
        assertFalse(im.isOnline(userId));
    }

    @Test
    public void apiCodesLogOut() {
        HomeActivity home = startApp();
        String userId = loggedIn(home, "13958000001");
        // Code -6 on the next getinfo call leads to the conflict dialog, and after the dialog the
        // next screen carries errorCode -2.
        api.failNext("/patient/user/getinfo.json", -6);
        // Leaving the me tab and coming back to it sends the getinfo request that receives the
        // failure.
        click(home.findViewById(R.id.tab_1));
        click(home.findViewById(R.id.tab_3));
        awaitAlert(home.getString(R.string.token_failed_conflict));
        assertNull(app.getUserData().getToken());
        assertNull(api.tokenOf(userId));
        tapAlertButton();
        assertEquals(-2, awaitStart(home).getIntExtra("errorCode", 0));

        // A second account logs in on the same home screen for the -4 case.
        loggedIn(home, "13958000002");
        // Code -4 with its message gets no dialog wait here: home is restarted directly with
        // errorCode -4 and the token cleared.
        api.failNext("/patient/user/getinfo.json", -4, "登录超时");
        click(home.findViewById(R.id.tab_1));
        click(home.findViewById(R.id.tab_3));
        Intent intent = awaitStart(home);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-4, intent.getIntExtra("errorCode", 0));
        assertNull(app.getUserData().getToken());
    }

    @Test
    public void imKickLogsOut() {
        HomeActivity home = startApp();
        String userId = loggedIn(home, "13958000003");
        // kick returns true only when it found an online session for that user to end.
        assertTrue(im.kick(userId));
        awaitAlert(home.getString(R.string.xmpp_error_conflict));
        assertNull(app.getUserData().getToken());
        assertNull(api.tokenOf(userId));
        tapAlertButton();
        assertEquals(HomeActivity.class.getName(), awaitStart(home).getComponent().getClassName());

        // With no screen up, the reason is kept for the next one.
        String other = loggedIn(home, "13958000004");
        // The home screen's controller is looked up so it can be stopped like a screen sent to the
        // background.
        ActivityController<?> homeScreen = screens().stream().filter(c -> c.get() == home).findFirst().get();
        stopOnce(homeScreen);
        // Earlier dialogs are cleared, so a null latest dialog below means the kick showed none.
        ShadowAlertDialog.reset();
        assertTrue(im.kick(other));
        waitUntil("reason kept", () -> LogoutReasonStore.getLogoutCode(app) != 0);
        assertNull(app.getUserData().getToken());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Restarting home must show the kept reason's dialog and reset the stored code to 0.
        homeScreen.restart();
        awaitAlert(home.getString(R.string.xmpp_error_conflict));
        assertEquals(0, LogoutReasonStore.getLogoutCode(app));
    }
}
