package com.talvetor.internet_hospital.consult.image;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the slide that closes the bottom panel: the panel goes away, the bar is put back in place
 * and the image buttons work again.
 */
class BottomHideAnimationListener implements Animation.AnimationListener {

    final ChatReplyLayout layout;

    BottomHideAnimationListener(ChatReplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.bottomLayout.setVisibility(View.GONE);
        layout.mainBottom.clearAnimation();
        layout.imageButton.setEnabled(true);
        layout.imageButton2.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
