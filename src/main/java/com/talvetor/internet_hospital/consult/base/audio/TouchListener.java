/*
 * Receives each touch event an AudioButton gets, before the button handles it.
 */
package com.talvetor.internet_hospital.consult.base.audio;

import android.view.MotionEvent;

public interface TouchListener {
	void onTouch(MotionEvent event);
}
