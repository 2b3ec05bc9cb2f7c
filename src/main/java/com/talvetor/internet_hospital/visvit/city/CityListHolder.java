/*
 * A plain holder pairing a top-level city list and a child city list with the
 * CurrentAreaChooseFragment it belongs to. Both lists are public and start null.
 */
package com.talvetor.internet_hospital.visvit.city;

import java.util.List;

class CityListHolder {
    public List<CityEntity> cities;
    public List<CityEntity> childCities;
    
    final CurrentAreaChooseFragment fragment;

    CityListHolder(CurrentAreaChooseFragment fragment) {
        this.fragment = fragment;
    }
}
