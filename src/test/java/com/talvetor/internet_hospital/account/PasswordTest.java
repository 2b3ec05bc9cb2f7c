/*
 * Drives two password flows through the app's real screens, against the test API server `api` and
 * IM server `im` that AppTest provides. The forgotten-password test goes from login to
 * find-password to reset, then returns to login. There it shows that the old password is refused,
 * and that the new one logs in, stores the server's token and brings the IM session online. The
 * settings test changes the password from the me tab and reads the server's stored value twice:
 * once after a too-short password is refused, and once after a valid one.
 */
package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvetor.guahao.Security.Security;
import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.login.password.FindPassWordActivity;
import com.talvetor.internet_hospital.login.password.ResetPwdActivity;
import com.talvetor.internet_hospital.my.setting.ModifyPwdActivity;
import com.talvetor.internet_hospital.my.setting.SettingActivity;

import org.junit.Test;

/** Forgot password from the login screen; change password from me, settings. */
public class PasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsReset() {
        // The account exists on the server before the app starts, so the reset has a real user to
        // act on.
        String userId = registeredUser("13955000001", "oldpass55");
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_3));
        LoginActivity login = next(home, LoginActivity.class);
        Shown.tap(login.findViewById(R.id.login_mobile_find_pwd));
        FindPassWordActivity find = next(login, FindPassWordActivity.class);
        type((TextView) find.findViewById(R.id.verify_phone_number), "13955000001");
        Shown.tap(find.findViewById(R.id.verify_phone_get_validate_code_btn));
        waitForToast("验证码已发送");
        // The code is read for the second argument 2 here, while the sign-up flow reads the same
        // phone's code with 1.
        type((TextView) find.findViewById(R.id.verify_phone_validate_code), api.codeFor("13955000001", 2));
        Shown.tap(find.findViewById(R.id.verify_phone_submite_btn));
        ResetPwdActivity reset = next(find, ResetPwdActivity.class);
        type((TextView) reset.findViewById(R.id.newPwdEdittext), "newpass55");
        Shown.tap(reset.findViewById(R.id.pwd_reset_submite_btn));
        waitUntil("reset", reset::isFinishing);
        assertEquals("修改密码成功", toast());
        // The reset screen's result goes back to the find-password screen, which must then finish
        // as well, leaving the user on the login screen.
        returnResult(reset, find);
        assertTrue(find.isFinishing());
        returnResult(find, login);

        // The password field is kept in a local so the same field can be retyped for the second
        // attempt while the account stays entered.
        TextView pwd = (TextView) login.findViewById(R.id.login_pwd_input);
        type((TextView) login.findViewById(R.id.login_account_input), "13955000001");
        type(pwd, "oldpass55");
        Shown.tap(login.findViewById(R.id.login_login_btn));
        // The old password must be refused first, which proves the reset replaced it on the
        // server.
        waitForToast("用户名或密码错误");
        type(pwd, "newpass55");
        Shown.tap(login.findViewById(R.id.login_login_btn));
        waitUntil("login with the new password", login::isFinishing);
        // A successful login leaves the app holding the exact token the server issued for this
        // user.
        assertEquals(api.tokenOf(userId), app.getUserData().getToken());
        waitUntil("IM login", () -> im.isOnline(userId));
    }

    @Test
    public void passwordChangedFromSettings() {
        String userId = registeredUser("13955000002", "oldpass50");
        HomeActivity home = startApp();
        login(home, "13955000002", "oldpass50");
        waitUntil("IM login", () -> im.isOnline(userId));
        waitUntil("me tab filled", () -> screen(home).contains("13955000002"));
        Shown.tap(home.findViewById(R.id.setting));
        SettingActivity setting = next(home, SettingActivity.class);
        Shown.tap(setting.findViewById(R.id.modify_password_layout));
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        type((TextView) modify.findViewById(R.id.modify_pwd_original_pwd), "oldpass50");
        type((TextView) modify.findViewById(R.id.modify_pwd_new_pwd), "abc");
        Shown.tap(modify.findViewById(R.id.modify_pwd_sure));
        // The three-letter password is refused on the phone with the length rule, and the stored
        // value still equals Security.a of the old password, so nothing reached the server.
        assertEquals("密码长度必须为6-16位的有效字符（字母、数字等）", toast());
        assertEquals(Security.a("oldpass50"), api.user(userId).optString("password"));

        type((TextView) modify.findViewById(R.id.modify_pwd_new_pwd), "newpass50");
        Shown.tap(modify.findViewById(R.id.modify_pwd_sure));
        waitUntil("change", modify::isFinishing);
        assertEquals("修改密码成功", toast());
        assertEquals(Security.a("newpass50"), api.user(userId).optString("password"));
    }
}
