/*
 * Settings screen that shows the login name passed in its start intent, with rows to change the
 * password, check for an update and log out. Tasks and listeners in this package use its
 * package-private fields versionText, versionIcon, pushClient and mStub, and its methods
 * showVersionInfo and getSdcardMessage. An update check either reopens the progress dialog of a
 * running download or starts CheckVersionTask. getSdcardMessage supplies the installed versionCode
 * that both version comparisons use.
 */
package com.talvetor.internet_hospital.my.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.my.setting.updateVersion.DownloadProgressDialog;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.setting_activity)
public class SettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.setting_login_name)
	private TextView loginNameView;
	@InjectView(R.id.modify_password_layout)
	private RelativeLayout modifyPwdLayout;
	@InjectView(R.id.checkUpdate_layout)
	private RelativeLayout checkUpdateLayout;
	@InjectView(R.id.versionText)
	TextView versionText;
	@InjectView(R.id.versionIcon)
	ImageView versionIcon;
	@InjectView(R.id.setting_loginOut)
	private TextView logoutButton;

	/**
	 * Assigned in onCreate. LogoutTask calls logout on it, which is fine because every click
	 * arrives after onCreate.
	 */
	MessageManager pushClient;

	/**
	 * Injected from the extra that newIntent stores under the same key; the two key strings must
	 * stay equal.
	 */
	@InjectExtra("loginName")
	private String loginName;
	@Inject
	HospitalApi mStub;

	/**
	 * Use this to start the screen, so the loginName extra is there for injection.
	 */
	public static Intent newIntent(Context packageContext, String loginName) {
		Intent intent = new Intent(packageContext, SettingActivity.class);
		intent.putExtra("loginName", loginName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkStorage sets up the action bar with the back icon and title; registerMediaReceiver
		// attaches this activity as click listener to the three rows.
		checkStorage();
		registerMediaReceiver();
		pushClient = MessageManager.getInstance(this);

		loginNameView.setText(loginName);
	}

	private void checkStorage() {
		Drawable imgbg = getResources().getDrawable(R.drawable.icon_back_gray);
		ActionBarUtils.initActionBar(this, getSupportActionBar(), null, imgbg, "设置");
	}

	private void registerMediaReceiver() {
		modifyPwdLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.modify_password_layout:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.checkUpdate_layout:
			// unregisterMediaReceiver runs the update check below; it registers and unregisters no
			// receiver.
			unregisterMediaReceiver();
			break;
		case R.id.setting_loginOut:
			new LogoutTask(this, this).execute();
			break;
		}
	}

	private void unregisterMediaReceiver() {
		// If a download is already running, the dialog gets an empty URL. It then only binds to
		// the running service and does not start a second download.
		if (DownloadProgressDialog.isServiceRunning(this)) {
			DialogFragment newInstance = DownloadProgressDialog
					.newInstance("");
			newInstance.show(getSupportFragmentManager(), null);
		} else {
			// Passing true makes the task follow its result with showVersionInfo.
			new CheckVersionTask(this, this, true).execute();
		}
	}

	/**
	 * Repeats the version comparison so that a toast can report when there is no update; a code
	 * equal to the installed one counts as no update.
	 */
	void showVersionInfo(final VersionInfo versionInfo)
			throws PackageManager.NameNotFoundException {
		int newVersionCode = versionInfo.getVersionCode();
		if (getSdcardMessage() < newVersionCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("发现新版本");
			builder.setMessage("版本号：" + versionInfo.getVersionName() + "\n"
					+ "更新内容：" + versionInfo.getUpdateContent());
			builder.setPositiveButton("下载", new DownloadClickListener(this,
					versionInfo));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			// Not cancellable, so back presses and outside taps are ignored and only the two
			// buttons close it.
			builder.setCancelable(false);
			builder.create().show();
		} else {
			ToastUtils.showToast(this, "未发现新版本，无需升级.");
		}
	}

	/**
	 * Reads this app's installed versionCode from PackageManager; nothing is read from storage.
	 */
	final int getSdcardMessage() throws PackageManager.NameNotFoundException {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	}
}
