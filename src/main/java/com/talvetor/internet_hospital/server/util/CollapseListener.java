package com.talvetor.internet_hospital.server.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.b.a_2;

final class CollapseListener extends com.nineoldandroids.a.c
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
  public void a(final com.nineoldandroids.a.a animator)
  {
    a_2.a(this.view, 1.0f);
    a_2.b(this.view, 0f);
    // Writes the full measured height, so the view ends at realHeight whatever the last per-step
    // value was.
    this.layoutParams.height = this.height;
    this.view.setLayoutParams(this.layoutParams);

    // Both callbacks leave the view VISIBLE.
    ViewAnimUtils.setHidden(this.view, false);
  }

  @Override
  public void b(final com.nineoldandroids.a.a arg0)
  {
    ViewAnimUtils.setHidden(this.view, false);
  }
}
