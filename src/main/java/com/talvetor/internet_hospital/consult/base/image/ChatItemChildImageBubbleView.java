package com.talvetor.internet_hospital.consult.base.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a chat bubble. The layout gives it the balloon background of its side; the picture
 * is sized by the transformer the loader is given, so the view just wraps it.
 */
public class ChatItemChildImageBubbleView extends ImageView {

	public ChatItemChildImageBubbleView(Context context) {
		super(context);
		init();
	}

	public ChatItemChildImageBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemChildImageBubbleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_CENTER);
	}

}
