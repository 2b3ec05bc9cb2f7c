/*
 * Passes a loaded hot disease list to the fragment, skipping empty lists and ignoring errors.
 */
package com.talvetor.internet_hospital.homepage;

import com.talvetor.internet_hospital.entity.HotDisease;

import java.util.List;

class HotDiseaseListener implements HotDiseaseCallback {

    final HomePageFragment fragment;

    HotDiseaseListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHotDiseasesLoaded(List<HotDisease> hotDisease) {
        // An empty list leaves whatever the fragment already shows untouched.
        if (hotDisease.size() > 0) {
            fragment.setHotDisease(hotDisease);
        }
    }

    @Override
    public void onError(Exception ex) {
    }
}
