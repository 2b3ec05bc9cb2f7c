/*
 * Login screen: it prefills the account from a stored name, checks the typed account and password,
 * and runs LoginTask to sign in. LoginTask calls back saveUsername and onLoginSuccess.
 * onLoginSuccess sends a message through MessageManager and, only if that succeeds, sets
 * RESULT_OK, may open HomeActivity and PersonalInfoActivity, and finishes. One SharedPreferences
 * file holds both the last user name and one boolean per account name. When it is started with an
 * account and password in the intent, it fills the fields and tries to log in at once.
 */
package com.talvetor.internet_hospital.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.application.UserData;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.password.FindPassWordActivity;
import com.talvetor.internet_hospital.login.regist.SignUpActivity;
import com.talvetor.internet_hospital.my.personalinfo.PersonalInfoActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the intent extras by prefillFromIntent; attemptLogin reads the fields' text
     * instead.
     */
    private String userName;
    private String password;
    @InjectView(R.id.edit_clear_btn)
    View accountClearButton;
    @InjectView(R.id.pwd_clear_btn)
    View pwdClearButton;
    @InjectView(R.id.login_account_input)
    private EditText accountInput;
    @InjectView(R.id.login_pwd_input)
    private EditText pwdInput;
    @InjectView(R.id.login_login_btn)
    private Button loginButton;
    @InjectView(R.id.register_a_new_account)
    private TextView registerLink;
    @InjectView(R.id.login_mobile_find_pwd)
    private TextView findPwdLink;
    GuahaoApplication app;
    @Inject
    HospitalApi stub;

    /**
     * Preferences file holding the last logged-in name under KEY_USERNAME, plus a boolean keyed by
     * each account name.
     */
    private static final String XML_NAME = "setting_infos";
    private static final String KEY_USERNAME = "setting_username";
    private SharedPreferences prefs = null;
    /**
     * Set in attemptLogin from the preference keyed by the trimmed account text, and true when no
     * entry exists; onLoginSuccess reads it.
     */
    private boolean rememberPassword;

    /**
     * Whether a successful login opens HomeActivity; it is true unless the intent sets it to
     * false.
     */
    private boolean gotoHome;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * initViews reads this extra with a default of true, so only passing false changes behavior.
     */
    public static Intent createIntentGoHome(Context context, boolean gotoHome) {
        Intent intent = createIntent(context);
        intent.putExtra("gotoHomeActivity", gotoHome);
        return intent;
    }

    /**
     * Both extras must be non-null for prefillFromIntent to start a login automatically.
     */
    public static Intent createIntentWithAccount(Context context, String userName, String pwd) {
        Intent intent = createIntent(context);
        intent.putExtra("userName", userName);
        intent.putExtra("pwd", pwd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initActionBar();
        // Must follow initViews, because an automatic login reads prefs, which initViews assigns.
        prefillFromIntent();
    }

    private void initViews() {
        gotoHome = getIntent().getBooleanExtra("gotoHomeActivity", true);
        app = (GuahaoApplication) getApplication();
        prefs = this.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
        String usernameFromXML = prefs.getString(KEY_USERNAME, "");
        // A name saved after an earlier login goes into the field with the cursor at its end.
        if (usernameFromXML != null && !"".equals(usernameFromXML)) {
            accountInput.setText(usernameFromXML);
            accountInput.setSelection(usernameFromXML.length());
        }
        findPwdLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        // Each clear button starts visible only if its field already has text, for example from
        // the saved name.
        if (accountInput.getText().toString().length() > 0)
            accountClearButton.setVisibility(View.VISIBLE);
        else
            accountClearButton.setVisibility(View.GONE);
        pwdInput.addTextChangedListener(new PasswordTextWatcher(this));
        if (pwdInput.getText().toString().length() > 0)
            pwdClearButton.setVisibility(View.VISIBLE);
        else
            pwdClearButton.setVisibility(View.GONE);
    }

    private void initActionBar() {
        com.actionbarsherlock.app.ActionBar homeBtn = getSupportActionBar();
        Drawable leftIcon = getResources().getDrawable(
                R.drawable.icon_back_gray);
        String title = getString(R.string.login_actionbar_title);
        ActionBarUtils.initActionBar(this, homeBtn, null, leftIcon, title);
    }

    public void prefillFromIntent() {
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("pwd");
        // Runs only when both extras are present; if either is missing, nothing is filled.
        if (userName != null && password != null) {
            accountInput.setText(userName);
            pwdInput.setText(password);
            attemptLogin();
        }
    }

    private void attemptLogin() {
        String loginName = accountInput.getText().toString().trim();
        String password = pwdInput.getText().toString().trim();
        // Keyed by the account text itself, so an account never written yet yields true.
        rememberPassword = prefs.getBoolean(accountInput.getText().toString()
                .trim(), true);
        // Both values are trimmed first, so input of only spaces counts as empty and shows a toast
        // instead of starting LoginTask.
        if (loginName.length() <= 0) {
            ToastUtils.showToast(this, "用户名不能为空");
        } else if (password.length() <= 0) {
            ToastUtils.showToast(this, "密码不能为空");
        } else {
            // The activity is passed both as the callback target and as the context.
            new LoginTask(this, this, loginName, password).execute();
        }
    }

    void onLoginSuccess(PersonalInfo info) {
        GuahaoApplication app = (GuahaoApplication) getApplication();
        UserData userData = app.getUserData();
        //发送消息
        if (MessageManager.getInstance(this).sendMessage(userData.getName(),
                userData.getToken())) {
            // Everything below runs only if MessageManager.sendMessage returned true; otherwise
            // the screen stays open and no result is set.
            setResult(RESULT_OK);
            if (gotoHome) {
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and drops the
                // activities above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            // For an account with canDiagnosis 1 whose stored flag is still true, the flag is set
            // to false and PersonalInfoActivity opens with argument 1, so this happens once per
            // account name.
            if (info.canDiagnosis == 1) {
                if (rememberPassword) {
                    prefs.edit()
                            .putBoolean(accountInput.getText().toString().trim(),
                                    false)
                            .commit();
                    startActivity(PersonalInfoActivity.newIntent(this, 1));
                }
            }
            // Finishes even after starting other activities, so the login screen leaves the back
            // stack.
            finish();
        }
    }

    /**
     * LoginTask calls this with the server's loginName, and initViews reads it back on the next
     * launch.
     */
    void saveUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).commit();
    }

    private void clearAccount() {
        accountInput.setText("");
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The two action bar ids are handled beside the form's own views, and both register
        // entries open SignUpActivity.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:// 返回按钮
                finish();
                break;
            case R.id.actionbar_next_step:// 注册按钮
                startActivity(SignUpActivity.newIntent(this));
                break;
            case R.id.register_a_new_account:// 注册链接
                startActivity(SignUpActivity.newIntent(this));
                break;
            case R.id.edit_clear_btn:// 清空用户名
                clearAccount();
                break;
            case R.id.pwd_clear_btn:// 清空密码
                pwdInput.setText("");
                break;
            case R.id.login_login_btn:
                attemptLogin();
                break;
            case R.id.login_mobile_find_pwd:
                // Password recovery is started with request code 0.
                startActivityForResult(FindPassWordActivity.newIntent(this), 0);
                break;
            default:
                break;
        }
    }
}
