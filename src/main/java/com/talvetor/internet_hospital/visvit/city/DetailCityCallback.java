/*
 * Forwards a tapped city to the fragment's mListener, and does nothing when no listener is set.
 */
package com.talvetor.internet_hospital.visvit.city;

/**
 * Hands the tapped city to the fragment's CityPickListener.
 */
class DetailCityCallback implements DetailItemClickListener {
    final CurrentAreaChooseFragment fragment;

    DetailCityCallback(CurrentAreaChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCitySelected(CityEntity city) {
        // The listener is read at tap time, so one set after this object was built still receives
        // the city.
        if (fragment.mListener != null) {
            fragment.mListener.onAreaSelected(city);
        }
    }
}
