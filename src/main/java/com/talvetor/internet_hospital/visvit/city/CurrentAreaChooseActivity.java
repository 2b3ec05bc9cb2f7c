/*
 * Hosts the area-picking fragment, starts a location lookup on first creation, and returns the
 * picked area to its caller. onCreate sets up the action bar, finds the fragment in the layout and
 * registers itself as the fragment's pick listener. The location callback later feeds a resolved
 * city into that same fragment. When an area is picked, it is put in the result intent under
 * CurrentAreaChooseActivity_KEY_CITY with RESULT_OK, and the activity finishes with the
 * area-select animations.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.callback.LocationManager;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_city_list)
public class CurrentAreaChooseActivity extends BaseFragmentActivity
implements View.OnClickListener, CityPickListener {

    CurrentAreaChooseFragment areaFragment;
    
    @Inject private HospitalApi mStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Only sets up the action bar, with a gray back icon and a title.
        checkStorage();

        areaFragment = (CurrentAreaChooseFragment) getSupportFragmentManager()
            .findFragmentById(R.id.dept_list_fragment);

        areaFragment.addItemChangeListener(this);
        
        // Location starts only on a fresh launch, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            registerMediaReceiver();
        }
    }
    
    private void checkStorage() {
        ActionBarUtils.initActionBar(this,
                getSupportActionBar(), null, getResources().getDrawable(
                R.drawable.icon_back_gray), "\u9009\u62e9\u5730\u533a");
        
    }
    
    private void registerMediaReceiver() {
        // Starts a location request whose callback updates areaFragment.
        new LocationManager().startLocation(this, new CityLocationCallback(this), mStub);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            // The back button finishes with the same transition as a completed pick.
            finish();
            overridePendingTransition(R.anim.area_select_back_in,
                R.anim.area_select_out);
            break;
        default:
        }
    }

    @Override
    public void onAreaSelected(CityEntity city) {
        Intent data = new Intent();
        // The extra works because CityEntity is Serializable.
        data.putExtra("CurrentAreaChooseActivity_KEY_CITY", city);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.area_select_back_in,
            R.anim.area_select_out);
    }

}
