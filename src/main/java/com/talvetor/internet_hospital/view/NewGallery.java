/*
 * A Gallery that moves by exactly one item per fling: onFling turns the gesture into a left or
 * right key press instead of a free scroll.
 */
package com.talvetor.internet_hospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页广告用的Gallery：一次滑动只切换一张图片。轮播时由外部调用onKeyDown(KEYCODE_DPAD_RIGHT, null)切换。
 */
@SuppressWarnings("deprecation")
public class NewGallery extends Gallery {

	public NewGallery(Context context) {
		super(context);
	}

	public NewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the left shows the next banner, a fling to the right the previous one.
		int keyCode = isScrollingLeft(e1, e2, velocityX) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		// The key press moves one item and the fling's speed is ignored, so even a fast swipe
		// changes only one image.
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
		if (e1 == null || e2 == null) {
			// Without both touch points, the sign of the horizontal velocity decides; for example,
			// velocityX 800 counts as a rightward finger move.
			return velocityX > 0;
		}
		// True when the finger ended to the right of where it started, for example from x 100 to
		// 300, which picks KEYCODE_DPAD_LEFT.
		return e2.getX() > e1.getX();
	}
}
