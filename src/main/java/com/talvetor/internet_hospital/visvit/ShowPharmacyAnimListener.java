/*
 * Pairs with HidePharmacyAnimListener to reveal ChosePharmacyActivity's layoutWheel. It acts only
 * when the animation it listens to starts; repeat and end do nothing.
 */
package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Attached to another animation. When that one starts, layoutWheel becomes visible and
 * this.animation starts on it.
 */
class ShowPharmacyAnimListener implements Animation.AnimationListener {

    final ChosePharmacyActivity activity;
    final Animation animation;

    ShowPharmacyAnimListener(ChosePharmacyActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The wheel is made visible before the animation starts, the reverse of the hide
        // listener's order, so it can be drawn while the animation plays.
        this.activity.layoutWheel.setVisibility(View.VISIBLE);
        this.activity.layoutWheel.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
