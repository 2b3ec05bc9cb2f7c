/*
 * Used by showPopup. When the backdrop fade-in begins, it makes the wheel panel visible and starts
 * the slide-up passed in, so the fade and the slide run together. The end and repeat events need
 * no action, and the views stay visible until hidePopup runs.
 */
package com.talvetor.internet_hospital.address;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final AddReceiveAddressActivity activity;
    final Animation animation;

    ShowAnimationListener(AddReceiveAddressActivity addReceiveAddressActivity, Animation animation) {
        activity = addReceiveAddressActivity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.wheelLayout.setVisibility(View.VISIBLE);
        activity.wheelLayout.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

}
