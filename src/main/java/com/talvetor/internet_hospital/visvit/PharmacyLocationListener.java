package com.talvetor.internet_hospital.visvit;

import android.text.Html;

import com.baidu.location.BDLocation;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.callback.LocationCallback;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

/**
 * Resolves a city for the pharmacy screen and starts the shop query.
 */
class PharmacyLocationListener implements LocationCallback {

    final ChosePharmacyActivity activity;

    PharmacyLocationListener(ChosePharmacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCityResolved(CityEntity city) {
        ((GuahaoApplication) this.activity.getApplication()).getUserData().setCity(city);
        String addrStr = city.getProvinceName() + city.getAreaName();
        if (!"".equals(city.getProvinceName()) && !"".equals(city.getAreaName())) {
            this.activity.choseAreaTv.setText(Html.fromHtml("<font color=#333333>" + addrStr + "</font><font color=#dbdbdb> (自动定位)</font>"));
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Coordinates are sent only when a location exists and the user's saved province and city
        // are both empty. Otherwise the saved names are sent as a region.
        if (location != null && "".equals(this.activity.application.getUserData().getPersonalInfo().provinceName) && "".equals(this.activity.application.getUserData().getPersonalInfo().cityName)) {
            new ShopListTask(this.activity, this.activity, null, "" + location.getLongitude(), "" + location.getLatitude()).execute();
            return;
        }
        // Plain concatenation with no separator: province "P" and city "Q" give "PQ". With a null
        // location and empty names this is "".
        String cityCode = this.activity.application.getUserData().getPersonalInfo().provinceName + this.activity.application.getUserData().getPersonalInfo().cityName;
        new ShopListTask(this.activity, this.activity, cityCode, null, null).execute();
    }
}
