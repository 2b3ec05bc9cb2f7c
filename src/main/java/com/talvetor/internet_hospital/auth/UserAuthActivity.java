/*
 * Hosts the real-name authentication screen. It reads the status, name, ID number and rejection
 * reason from its launching intent, then places either the result fragment or the submission form
 * into one frame. Callers build that intent with newIntent, so the extra keys there match the ones
 * checkStorage reads.
 */
package com.talvetor.internet_hospital.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;

public class UserAuthActivity extends BaseFragmentActivity {

    private Fragment currentFragment;
    private int statu;
    private String identityCard;
    private String userName;
    private String noPassReason;

    /**
     * Each extra key here must match the key read in checkStorage. A null name, card or reason is
     * accepted, as UserAuthOKFragment passes when the user retries.
     */
    public static Intent newIntent(Context context, int statu, String cardNo, String name, String noPassReason) {
        Intent intent = new Intent(context, UserAuthActivity.class);
        intent.putExtra("statu", statu);
        intent.putExtra("identityCard", cardNo);
        intent.putExtra("userName", name);
        intent.putExtra("noPassReason", noPassReason);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_auth);
        // Extras must be loaded before registerMediaReceiver, because it chooses the fragment from
        // statu.
        checkStorage();
        getActionBar().hide();
        registerMediaReceiver();
    }

    private void checkStorage() {
        Intent intent = getIntent();
        identityCard = intent.getStringExtra("identityCard");
        userName = intent.getStringExtra("userName");
        // A missing status defaults to 0, which leads to the submission form.
        statu = intent.getIntExtra("statu",0);
        noPassReason = intent.getStringExtra("noPassReason");
    }

    // Statuses 1, 2 and 3 show the result page; anything else shows the submission form
    private void registerMediaReceiver() {
         // After a configuration change the fragment manager has already restored the fragment in
         // this frame, so returning early keeps a second copy from being added on top of it.
         currentFragment = getSupportFragmentManager().findFragmentById(R.id.doctor_auth_frame);
         if (currentFragment != null) return;
         if(statu == 1 || statu == 3 || statu == 2){
             currentFragment = UserAuthOKFragment.newInstence(this, statu, userName, identityCard, noPassReason);
         }else{
             currentFragment = new UserAuthNOFragment();
         }
        getSupportFragmentManager().beginTransaction().add(R.id.doctor_auth_frame, currentFragment).commit();
    }




}
