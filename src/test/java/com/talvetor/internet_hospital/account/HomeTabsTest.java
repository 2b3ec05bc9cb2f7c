/*
 * Robolectric tests for the home tabs: visits and me lead to login until a user is logged in, home
 * keeps the chosen tab when recreated, and Back leaves only on a second press within two seconds.
 * back sends a full key press and lets the app settle, so the toast and exit logic have run before
 * the asserts.
 */
package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Home tabs: the login gate on visits and me, and Back twice within 2 s to leave. */
public class HomeTabsTest extends AppTest {

    /**
     * A down and up pair, as a real key press sends.
     */
    private void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(100);
    }

    @Test
    public void tabsNeedLoginThenShow() {
        String userId = registeredUser("13953000001", "secret03");
        HomeActivity home = startApp();
        // tab_2 without a login opens the login screen. Closing it without logging in, then
        // returning the result, puts the check back on tab_1.
        click(home.findViewById(R.id.tab_2));
        LoginActivity login = next(home, LoginActivity.class);
        login.finish();
        returnResult(login, home);
        assertTrue(((RadioButton) home.findViewById(R.id.tab_1)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.tab_2)).isChecked());

        // Once logged in, the same tab opens no new activity.
        login(home, "13953000001", "secret03");
        waitUntil("IM login", () -> im.isOnline(userId));
        waitUntil("me tab", () -> screen(home).contains("设置"));
        click(home.findViewById(R.id.tab_2));
        assertEquals(null, startedIntent(home));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        HomeActivity home = startApp();
        back(home);
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        // 2500 ms is past the 2 s window, so this press counts as a first press again.
        Thread.sleep(2500);
        back(home);
        assertFalse(home.isFinishing());
        Thread.sleep(2500); // the reset comes again after each first press
        back(home);
        assertFalse(home.isFinishing());
        // Two presses inside the window finish home.
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void recreatedHomeKeepsItsTab() {
        registeredUser("13953000002", "secret03");
        login(startApp(), "13953000002", "secret03");
        // A controller-built home can be recreated as a configuration change would. After
        // recreation, tab_3 is still checked and its content is shown.
        ActivityController<? extends Activity> rotated = launch(new Intent(app, HomeActivity.class));
        click(rotated.get().findViewById(R.id.tab_3));
        rotated.recreate();
        HomeActivity home = (HomeActivity) rotated.get();
        assertTrue(((RadioButton) home.findViewById(R.id.tab_3)).isChecked());
        waitUntil("me tab", () -> screen(home).contains("设置"));
    }
}
