/*
 * Each run moves the fragment's banner pager one page by sending it a right D-pad key press, then
 * reposts itself on mHandler after CAROUSEL_TIME, so it repeats until removed from that handler.
 */
package com.talvetor.internet_hospital.homepage;

import android.view.KeyEvent;

class BannerCarouselTask implements Runnable {

    final HomePageFragment fragment;

    BannerCarouselTask(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mPosition + 1 > 0) {
        }
        // 模拟向右按键，切换到下一张广告
        fragment.advertisementVp.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        fragment.mHandler.postDelayed(this, fragment.CAROUSEL_TIME);
    }
}
