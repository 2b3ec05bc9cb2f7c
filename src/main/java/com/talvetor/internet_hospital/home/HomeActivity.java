/*
 * Hosts the home screen: onCreate installs a HomeFragment, or keeps the one restored after
 * recreation, and createIntent and onNewIntent route a tab index to it. Creation also starts a
 * version check and, when a cache directory exists, a province list load. Back presses use a
 * two-step exit whose two-second window is closed by ExitResetTask on exitTimer. The installed
 * version name is reduced to a number that VersionCheckTask compares against.
 */
package com.talvetor.internet_hospital.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.common.ProvinceListTask;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseFragmentActivity {

    public static Intent createIntent(Context context, int tagIndex) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("tagIndex", tagIndex);
        // CLEAR_TOP with SINGLE_TOP makes an existing instance receive the intent in onNewIntent
        // instead of a new activity being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private GuahaoApplication application;

    private int currentTab = 0;

    private HomeFragment homeFragment = null;

    private MeizuHomeFragment meizuHomeFragment = null;

    /**
     * Set to false by VersionCheckTask once a version result is handled.
     */
    boolean isUpdateChecking = false;

    /**
     * exitPending is true between the first back press and either the second press or the timer
     * reset.
     */
    Boolean exitPending = false;
    Boolean exitTimedOut = false;
    Timer exitTimer = new Timer();
    /**
     * Replaced on every first back press, because a TimerTask cannot be scheduled twice.
     */
    TimerTask exitTask = new ExitResetTask(this);

    @Inject
    HospitalApi stub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gh_activity_home_tab);

        application = (GuahaoApplication) getApplication();
        // The tab index defaults to 0 when the intent carries none.
        currentTab = getIntent().getIntExtra("tagIndex",
                0);

        MessageManager.getInstance(this);

        // After recreation the restored HomeFragment stays, with the tab it saved.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        if (homeFragment == null) {
            showFragment(currentTab);
        } else {
            getSupportActionBar().hide();
        }

        // Runs on every creation, including recreation after a configuration change.
        new VersionCheckTask(this, this).execute();
        if (CacheDirProvider.getInstance(this).hasCacheDir()) {
            new ProvinceListTask(this).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With the flags from createIntent, a repeated launch lands here and only switches the tab
        // inside the existing HomeFragment.
        currentTab = intent.getIntExtra("tagIndex", 0);
        showFragment(currentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded so HomeFragment can finish a login-gated tab switch (request code
        // 0) or pass the result on to its own tabs.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending ExitResetTask from running after the activity is gone.
        exitTimer.cancel();
        super.onDestroy();
    }

    /**
     * 根据页码显示对应的Frag
     * 
     * @param pageNo
     */
    private void showFragment(int pageNo) {
        getSupportActionBar().hide();
        // The first call creates and attaches the fragment with the page as its argument; later
        // calls only re-check the tab.
        if (homeFragment == null) {
            homeFragment = HomeFragment.createInstance(pageNo);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, homeFragment).commit();
        } else {
            homeFragment.turnToFragment(pageNo);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: show the hint and open a two-second window; a second press inside that
            // window finishes the activity.
            if (!exitPending) {
                exitPending = true;
                exitTimedOut = false;
                ToastUtils.showToast(this, "再按一次退出程序");
                if (!exitTimedOut) {
                    exitTask = new ExitResetTask(this);
                    exitTimer.schedule(exitTask, 2 * 1000);
                }
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Compares the numeric installed version with the given value, e.g. "2.31" parses to 2.31, so
     * a bottom value of 3.0 returns true.
     */
    boolean isVersionBelow(double bottomVersion) {
        return Double.valueOf(checkStorage()) < bottomVersion;
    }

    public String checkStorage() {
        String versionName = null;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            versionName = packageInfo.versionName;
            versionName = extractVersionNumber(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields "0.0", which is below any positive bottom version.
            versionName = "0.0";
        }

        return versionName;
    }

    /**
     * Keeps digits and only the first dot: "2.3.1-beta" becomes "2.31". A name with no digits
     * gives an empty string, which Double.valueOf rejects with NumberFormatException.
     */
    private String extractVersionNumber(String versionName) {
        boolean firstPointInVersion = true;
        String version = "";
        for (char c : versionName.toCharArray()) {
            if (c == '.') {
                if (firstPointInVersion) {
                    firstPointInVersion = false;
                    version += c;
                }
            } else if (c >= '0' && c <= '9') {
                version += c;
            }
        }
        return version;
    }

}
