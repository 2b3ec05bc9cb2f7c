/*
 * Abstract activity that verifies a phone number by SMS code in two stages: first the user enters
 * a number, agrees to the terms and requests a code, then the screen switches to a code field and
 * submit button. hasSentCode picks the stage in updateViewState, and it survives recreation
 * through onSaveInstanceState along with the request type and two ids. Sending is handed to a
 * SendValidateCodeTask. Subclasses supply submitValidateCode and may react to stage changes
 * through onCodeStateChanged. The static countdown fields are shared with CountdownTask and
 * CountdownUpdater, which drive the resend timer.
 */
package com.talvetor.internet_hospital.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.server.util.ViewAnimUtils;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.Timer;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@SuppressLint("NewApi")
@ContentView(R.layout.gh_activity_base_verify_phone)
public abstract class VerifyPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.verify_phone_number)
    public EditText phoneNumber;

    @InjectView(R.id.verify_phone_validate_code)
    public EditText codeInput;

    /**
     * Package-private so that CountdownUpdater can enable and restyle it during the countdown.
     */
    @InjectView(R.id.verify_phone_get_validate_code_btn)
    Button getCodeButton;

    @InjectView(R.id.verify_phone_submite_btn)
    private Button submitButton;
    @InjectView(R.id.verify_phone_hint)
    protected View hintView;
    @InjectView(R.id.verify_phone_hite_text)
    protected TextView hintText;

    @InjectView(R.id.find_pwd_tip)
    protected TextView tipText;
    @InjectView(R.id.verify_phone_resend_messages)
    protected TextView resendText;

    @InjectView(R.id.verify_phone_time_left)
    protected TextView timeLeftText;

    @InjectView(R.id.verify_phone_agreement_layout)
    protected LinearLayout agreementLayout;

    @Inject
    public HospitalApi mStub;

    @InjectView(R.id.sign_up_confirm_pwd_activity_agree_checkbox)
    private CheckBox agreeCheckbox;

    @InjectView(R.id.sign_up_confirm_pwd_activity_agreement)
    private TextView agreementText;
    private SendValidateCodeTask sendCodeTask;
    boolean hasSentCode = false;
    /**
     * Request type 3 skips the masked-number hint in showHintText; any other value, starting from
     * 1, shows it.
     */
    int requestType = 1;
    private String pendingText = "";
    private String hospitalId = "";
    private String shiftCaseId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCodeButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        setActionBarTitle(getString(R.string.verify_actionbar_title_regist));
        submitButton.setOnClickListener(this);

        // These keys match the ones written in onSaveInstanceState; a missing string key yields
        // null for the ids.
        if (savedInstanceState != null) {
            hasSentCode = savedInstanceState.getBoolean("hasSendValidateCode");
            requestType = savedInstanceState.getInt("requestType");
            hospitalId = savedInstanceState.getString("hospitalId");
            shiftCaseId = savedInstanceState.getString("shiftCaseId");
        }
        // Runs after state is restored, so a recreated screen opens in the stage it was in.
        updateViewState();



    }

    void updateViewState() {
        if (hasSentCode) {
            submitButton.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            setActionBarTitle(getString(R.string.verify_actionbar_title_default));
            phoneNumber.setVisibility(View.GONE);
            onCodeStateChanged(true);
        } else {
            submitButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.VISIBLE);
            onCodeStateChanged(false);
        }
    }

    /**
     * Hook called from updateViewState with the current stage; it does nothing by default.
     */
    protected void onCodeStateChanged(boolean hasSendValidateCode) {
    }

    /**
     * Static, so one countdown is shared by every instance; CountdownUpdater resets the seconds to
     * 60 and cancels the timer when they reach 0.
     */
    static CountdownTask countdownTask;
    static Timer countdownTimer;
    static int countdownSeconds = 60;

    protected void setActionBarTitle(String title) {
        ActionBarUtils.initActionBarWithIcon(this, getSupportActionBar(), null,
                R.drawable.icon_back_gray, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                this.finish();
                break;
            case R.id.actionbar_next_step:
                validateAndSubmit();
                break;
            case R.id.verify_phone_submite_btn:
                validateAndSubmit();
                break;
            case R.id.verify_phone_get_validate_code_btn:
            case R.id.verify_phone_resend_messages:
                String number = phoneNumber.getText().toString().trim();
                // The checks run in order (agreement, empty number, format), and the first one
                // that fails shows a toast and stops.
                if (!agreeCheckbox.isChecked()) {
                    ToastUtils.showToast(this, "请先同意协议才能注册");
                } else if (number.length() <= 0) {
                    ToastUtils.showToast(this, "手机号码不能为空");
                } else if (!IdCardValidator.isValidPhone(number)) {
                    ToastUtils.showToast(this, "手机号码格式不正确");
                } else {
                    sendValidateCode();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Accepts a trimmed code of 1 to 6 characters; for example, "1234567" is rejected as badly
     * formatted, and an empty field prompts for the code.
     */
    private void validateAndSubmit() {
        if (codeInput.getText().toString().trim().length() == 0) {
            ToastUtils.showToast(this, "请填写验证码");
        } else if (codeInput.getText().toString().trim().length() > 6) {
            ToastUtils.showToast(this, "验证码格式不正确");
        } else {
            submitValidateCode();
        }
    }

    protected abstract void submitValidateCode();

    protected void sendValidateCode() {
        // The trimmed number is handed to the task, and the hint text is set before the task
        // starts.
        sendCodeTask = new SendValidateCodeTask(this, this, phoneNumber
                .getText().toString().trim());

        showHintText();
        sendCodeTask.execute();
    }

    private void showHintText() {
        if (requestType != 3) {
            String number = phoneNumber.getText().toString().trim();
            // Masks the middle digits, so "13812345678" becomes "138****5678"; substring(7) throws
            // when the number has fewer than seven characters, and the onClick path reaches here
            // only after isValidPhone accepts the number.
            String formatMobile = number.substring(0, 3) + "****"
                    + number.substring(7);
            String hintString = getString(R.string.verify_phone_hite,
                    formatMobile);
            hintText.setText(hintString);
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasSendValidateCode", hasSentCode);
        outState.putInt("requestType", requestType);
        outState.putString("hospitalId", hospitalId);
        outState.putString("shiftCaseId", shiftCaseId);
    }

    public void focusCodeInput() {
        // Acts only while the field is not visible; otherwise the call does nothing.
        if (codeInput.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.fadeIn(codeInput);
            codeInput.requestFocus();
            InputMethodManager manager = (InputMethodManager) codeInput
                    .getContext().getSystemService(INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Passes the failure back to the task's own onCodeFailed handler.
     */
    public void handleSendError(SendValidateCodeTask task, Exception e) {
        task.onCodeFailed(e);
    }

}
