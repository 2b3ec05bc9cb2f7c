package com.talvetor.internet_hospital.consult.image;

import android.view.animation.Animation;

/**
 * End of the slide that opens the bottom panel: the image buttons, disabled while it runs, work
 * again.
 */
class BottomShowAnimationListener implements Animation.AnimationListener {

    final ChatReplyLayout layout;

    BottomShowAnimationListener(ChatReplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.imageButton.setEnabled(true);
        layout.imageButton2.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
