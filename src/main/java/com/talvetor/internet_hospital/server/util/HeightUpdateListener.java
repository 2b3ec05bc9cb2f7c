/*
 * Writes each animated integer from the ValueAnimator into the view's layout height and reapplies
 * the params, so the view lays out again on every frame.
 */
package com.talvetor.internet_hospital.server.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
  final ViewGroup.LayoutParams layoutParams;

  final View         view;

  HeightUpdateListener(final ViewGroup.LayoutParams params, final View view)
  {
    this.layoutParams = params;
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator animation)
  {
    // The cast holds because buildHeightAnimator builds the animator with ValueAnimator.ofInt.
    final int value = (Integer) animation.getAnimatedValue();
    this.layoutParams.height = value;
    this.view.setLayoutParams(this.layoutParams);
  }
}
