/*
 * Layout params for ComplexRadioGroup children that fall back to WRAP_CONTENT when a width or
 * height is missing from XML.
 */
package com.talvetor.internet_hospital.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ComplexRadioGroupLayoutParams extends LinearLayout.LayoutParams {

	public ComplexRadioGroupLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public ComplexRadioGroupLayoutParams(int w, int h) {
		super(w, h);
	}

	/**
	 * Each dimension is checked on its own: for example, only layout_width="match_parent" gives
	 * width MATCH_PARENT and height WRAP_CONTENT.
	 */
	@Override
	protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
		if (a.hasValue(widthAttr)) {
			width = a.getLayoutDimension(widthAttr, "layout_width");
		} else {
			width = WRAP_CONTENT;
		}
		
		if (a.hasValue(heightAttr)) {
			height = a.getLayoutDimension(heightAttr, "layout_height");
		} else {
			height = WRAP_CONTENT;
		}
	}

}
