package com.talvetor.internet_hospital.visvit.city;

/**
 * Receives the area finally chosen on CurrentAreaChooseFragment.
 */
public interface CityPickListener {
    void onAreaSelected(CityEntity city);
}
