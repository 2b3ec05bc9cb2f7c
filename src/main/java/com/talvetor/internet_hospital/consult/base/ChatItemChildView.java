/*
 * Common base for the text, image and audio bubbles, so ChatItemNewView can hold any of them as
 * one type and call bind on it.
 */
package com.talvetor.internet_hospital.consult.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ChatItemChildView extends RelativeLayout implements
		ChatItemBinder {

	public ChatItemChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatItemChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatItemChildView(Context context) {
		super(context);
	}
}
