package com.talvetor.internet_hospital.visvit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the slide-out on layoutWheel and hides it at once. popContentLayout is hidden only when the
 * attached animation ends.
 */
class HidePharmacyAnimListener implements Animation.AnimationListener {

    final ChosePharmacyActivity activity;
    final Animation animation;

    HidePharmacyAnimListener(ChosePharmacyActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.layoutWheel.startAnimation(this.animation);
        this.activity.layoutWheel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The container stays visible until the attached animation has finished.
        this.activity.popContentLayout.setVisibility(View.GONE);
    }
}
