/*
 * Performs the second half of hidePopup. When the backdrop fade-out begins, it starts the
 * slide-down on the wheel panel and sets that panel GONE. When the fade ends, it sets the backdrop
 * GONE, so both views finish hidden.
 */
package com.talvetor.internet_hospital.address;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final AddReceiveAddressActivity activity;
    final Animation animation;

    HideAnimationListener(AddReceiveAddressActivity addReceiveAddressActivity, Animation animation) {
        activity = addReceiveAddressActivity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.wheelLayout.startAnimation(this.animation);
        activity.wheelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.popContentLayout.setVisibility(View.GONE);
    }

}
