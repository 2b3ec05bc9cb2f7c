/*
 * Robolectric tests for login through the me tab. A successful login stores the token that the api
 * issued and brings the user online in IM. An empty password is refused before any request is
 * sent, and a wrong one is refused by the server, leaving no token.
 */
package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;

import org.junit.Test;

/** Login through the me tab: token, IM login; the checks on empty and wrong passwords. */
public class LoginTest extends AppTest {

    @Test
    public void loginStoresTokenAndLogsIntoIm() {
        String userId = registeredUser("13950000001", "secret53");
        HomeActivity home = startApp();
        login(home, "13950000001", "secret53");
        // The stored token must match the one the api issued for this user.
        assertEquals(api.tokenOf(userId), app.getUserData().getToken());
        waitUntil("IM login", () -> im.isOnline(userId));
        waitUntil("me tab shown", () -> screen(home).contains("设置"));
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() {
        registeredUser("13950000002", "secret53");
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_3));
        LoginActivity login = next(home, LoginActivity.class);
        assertEquals("用户名", ((TextView) login.findViewById(R.id.login_account_input)).getHint().toString());
        assertEquals("密码", ((TextView) login.findViewById(R.id.login_pwd_input)).getHint().toString());
        type((TextView) login.findViewById(R.id.login_account_input), "13950000002");
        // Counting posts first shows that an empty password sends no login request.
        int posts = api.requests("/patient/user/login.json").size();
        click(login.findViewById(R.id.login_login_btn));
        assertEquals("密码不能为空", toast());
        assertEquals(posts, api.requests("/patient/user/login.json").size());

        type((TextView) login.findViewById(R.id.login_pwd_input), "wrong53");
        click(login.findViewById(R.id.login_login_btn));
        // A wrong password keeps the login screen open and stores no token.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(app.getUserData().getToken());
    }
}
