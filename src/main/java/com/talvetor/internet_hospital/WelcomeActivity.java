/*
 * Shows the welcome layout with the action bar closed, then moves to the home screen. onCreate
 * asks WelcomeHandler for a message 100 ms later. The handler starts WelcomeLoadTask, whose
 * success path calls checkStorage.
 */
package com.talvetor.internet_hospital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_welcome)
public class WelcomeActivity extends BaseActivity {
    private Handler handler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.closeActionBar(getSupportActionBar());
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * finish drops the welcome screen from the back stack, so Back on the home screen does not
     * return here.
     */
    final void checkStorage() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
