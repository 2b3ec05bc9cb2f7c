/*
 * Listener that buildHeightAnimator attaches to a height animation. It makes the view visible when
 * the animation starts. When the animation ends, it resets alpha and vertical translation and
 * restores the layout height captured before the animation, so the per-frame heights written by
 * HeightUpdateListener do not remain.
 */
package com.talvetor.internet_hospital.server.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class CollapseListener extends AnimatorListenerAdapter
{
  final View view;

  final ViewGroup.LayoutParams layoutParams;

  final int      height;

  CollapseListener(final View view, final ViewGroup.LayoutParams params, final int height)
  {
    this.view = view;
    this.layoutParams = params;
    this.height = height;
  }

  @Override
  public void onAnimationEnd(final Animator animator)
  {
    // Returns the view to full opacity and zero offset, whatever the fade left behind.
    ViewHelper.setAlpha(this.view, 1.0f);
    ViewHelper.setTranslationY(this.view, 0f);
    // Puts back the height the layout gave before the animation (such as wrap_content), whatever
    // the last per-step value was.
    this.layoutParams.height = this.height;
    this.view.setLayoutParams(this.layoutParams);

    ViewAnimUtils.setHidden(this.view, false);
  }

  @Override
  public void onAnimationStart(final Animator animator)
  {
    ViewAnimUtils.setHidden(this.view, false);
  }
}
