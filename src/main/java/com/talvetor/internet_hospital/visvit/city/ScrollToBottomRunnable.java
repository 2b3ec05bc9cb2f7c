package com.talvetor.internet_hospital.visvit.city;

import android.view.View;

/**
 * Shows the bar that pins the selected province's name below the list.
 */
class ScrollToBottomRunnable implements Runnable {
    final GeneralCityListFragment fragment;

    ScrollToBottomRunnable(GeneralCityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.bottomLayout.setVisibility(View.VISIBLE);
    }
}
