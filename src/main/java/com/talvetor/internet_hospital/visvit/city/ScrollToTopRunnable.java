package com.talvetor.internet_hospital.visvit.city;

import android.view.View;

/**
 * Shows the bar that pins the selected province's name above the list.
 */
class ScrollToTopRunnable implements Runnable {
    final GeneralCityListFragment fragment;

    ScrollToTopRunnable(GeneralCityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topLayout.setVisibility(View.VISIBLE);
    }
}
