/*
 * Shows views with a short expand-and-fade animation. fadeIn plays a height growth from 0 to the
 * measured height together with an alpha fade. The listeners added by buildHeightAnimator make the
 * view visible at the start and restore its original layout height and appearance at the end.
 * setHidden switches a view between GONE and VISIBLE.
 */
package com.talvetor.internet_hospital.server.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ViewAnimUtils
{
  public static void setHidden(final View v, final boolean hidden)
  {
    if (v != null)
    {
      final int currentVisibility = v.getVisibility();
      // Visibility is written only when it changes, and a null view is ignored.
      if (hidden && currentVisibility != View.GONE)
      {
        v.setVisibility(View.GONE);
      }
      else if (!hidden && currentVisibility != View.VISIBLE)
      {
        v.setVisibility(View.VISIBLE);
      }
    }
  }

  public static void fadeIn(final View v)
  {
    // Views that are already visible are left alone, so repeated calls do not replay the
    // animation.
    if (v.getVisibility() != View.VISIBLE)
    {
      final AnimatorSet animatorSet = new AnimatorSet();

      final Animator heightAnimator = buildHeightAnimator(v);
      final Animator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
      animatorSet.playTogether(heightAnimator, alphaAnimator);

      animatorSet.setDuration(200);
      animatorSet.start();
    }
  }

  public static Animator buildHeightAnimator(final View v)
  {
    final ViewGroup.LayoutParams p = v.getLayoutParams();

    /*
     * 度量一下高度
     */
    v.measure(10000, 10000);
    final int realHeight = v.getMeasuredHeight();

    /* 建立一个带动画的对象 */
    final ValueAnimator animator = ValueAnimator.ofInt(new int[] { 0, realHeight });

    if (v.getVisibility() != View.VISIBLE)
    {
      animator.setDuration(200);
    }
    else
    {
      animator.setDuration(1);
    }

    animator.addListener(new CollapseListener(v, p, p.height));
    animator.addUpdateListener(new HeightUpdateListener(p, v));
    return animator;
  }
}
