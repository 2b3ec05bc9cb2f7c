/*
 * Runs registration through the sign-up screens against the test server. A code is requested for a
 * phone number and checked, a password is chosen, and the app then logs in by itself. The tests
 * also check that the code step survives the activity being recreated. They check that the phone
 * is refused while the agreement is unchecked, when the number is malformed, and when it already
 * has an account. signUp is the shared path from home through the me tab and the login screen to
 * sign-up.
 */
package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.login.regist.SignUpActivity;
import com.talvetor.internet_hospital.login.regist.SignUpConfirmActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Register from the login screen: code, password, then the automatic login; the phone checks. */
public class SignUpTest extends AppTest {

    private SignUpActivity signUp(HomeActivity home) {
        // With no one logged in, the me tab opens the login screen.
        click(home.findViewById(R.id.tab_3));
        LoginActivity login = next(home, LoginActivity.class);
        Shown.tap(login.findViewById(R.id.register_a_new_account));
        return next(login, SignUpActivity.class);
    }

    @Test
    public void registerThenLogsIn() {
        HomeActivity home = startApp();
        SignUpActivity signUp = signUp(home);
        type((TextView) signUp.findViewById(R.id.verify_phone_number), "13954000001");
        Shown.tap(signUp.findViewById(R.id.verify_phone_get_validate_code_btn));
        waitForToast("验证码已发送");
        // Registration's code is read with 1 as the second argument; a null here would mean no
        // code was issued.
        String code = api.codeFor("13954000001", 1);
        assertNotNull(code);
        TextView codeInput = (TextView) signUp.findViewById(R.id.verify_phone_validate_code);
        // Waits for the code field's fade-in to reach full alpha, then checks it has its full
        // wrap-content height, so the field is usable before anything is typed.
        waitUntil("code field faded in", () -> codeInput.getAlpha() == 1f);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, codeInput.getLayoutParams().height);
        // One extra digit makes the code the wrong length, and the screen refuses it with a format
        // toast.
        type(codeInput, code + "0");
        Shown.tap(signUp.findViewById(R.id.verify_phone_submite_btn));
        assertEquals("验证码格式不正确", toast());
        type(codeInput, code);
        Shown.tap(signUp.findViewById(R.id.verify_phone_submite_btn));
        SignUpConfirmActivity confirm = next(signUp, SignUpConfirmActivity.class);
        type((TextView) confirm.findViewById(R.id.sign_up_confirm_pwd), "newpass54");
        Shown.tap(confirm.findViewById(R.id.sign_up_confirm_pwd_activity_confirm_btn));
        // Confirming the password brings up the login screen, which then logs in with the new
        // account on its own.
        LoginActivity login = next(confirm, LoginActivity.class);
        assertEquals("注册成功", toast());
        waitUntil("automatic login", login::isFinishing);
        // The new user's id is looked up on the server by phone, to compare tokens and to check
        // the IM session.
        String userId = api.user("13954000001").optString("userId");
        assertEquals(api.tokenOf(userId), app.getUserData().getToken());
        waitUntil("IM login", () -> im.isOnline(userId));
    }

    @Test
    public void codeStepStaysAfterRecreation() {
        // The sign-up screen is launched directly, since only its own saved state matters here.
        ActivityController<? extends Activity> signUp = launch(new Intent(app, SignUpActivity.class));
        type((TextView) signUp.get().findViewById(R.id.verify_phone_number), "13954000004");
        Shown.tap(signUp.get().findViewById(R.id.verify_phone_get_validate_code_btn));
        waitForToast("验证码已发送");
        // After recreation the screen must still be on the code step: submit visible and the phone
        // entry gone.
        signUp.recreate();
        assertEquals(View.VISIBLE, signUp.get().findViewById(R.id.verify_phone_submite_btn).getVisibility());
        assertEquals(View.GONE, signUp.get().findViewById(R.id.verify_phone_number).getVisibility());
    }

    @Test
    public void badOrRegisteredPhoneIsRefused() {
        registeredUser("13954000002", "secret54");
        SignUpActivity signUp = signUp(startApp());
        TextView phone = (TextView) signUp.findViewById(R.id.verify_phone_number);
        View getCode = signUp.findViewById(R.id.verify_phone_get_validate_code_btn);
        type(phone, "13954000003");
        // Unchecking the agreement box makes the code request be refused with a toast.
        click(signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox));
        Shown.tap(getCode);
        assertEquals("请先同意协议才能注册", toast());
        // The box is checked again, so the refusals that follow come from the number itself.
        click(signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox));
        // Seven digits fail the phone format check.
        type(phone, "1395400");
        Shown.tap(getCode);
        assertEquals("手机号码格式不正确", toast());
        // Neither refusal reached the server, as no code exists for the first number typed.
        assertEquals(null, api.codeFor("13954000003", 1));

        type(phone, "13954000002");
        Shown.tap(getCode);
        // An already registered number is refused with a dialog rather than a toast.
        waitUntil("duplicate-user dialog", () -> Shown.alert().equals("该手机号已注册"));
    }
}
