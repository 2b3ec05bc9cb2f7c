/*
 * Shows a text message as a selectable label inside a balloon whose background, text colour and
 * gravity depend on whether the user sent it.
 */
package com.talvetor.internet_hospital.consult.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

public class ChatItemChildTextView extends ChatItemChildView {
	private ChatItemEntity chatItem;

	private TextView textView;

	private int padding;
	private Resources resources;

	@TargetApi(11)
	public ChatItemChildTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChatItemChildTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemChildTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		resources = getContext().getResources();
		padding = (int) resources.getDimension(R.dimen.padding_small);

		// Built in code rather than inflated; the size 15 is in scaled pixels, the TextView
		// default unit, and the padding comes from padding_small.
		textView = new TextView(getContext());
		textView.setTextSize(15);
		textView.setTextIsSelectable(true);
		textView.setPadding(padding, padding, padding, padding);

		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textView, params);
	}

	@Override
	public void bind(ChatItemEntity item) {
		this.chatItem = item;
		String content = null;
		// Content that is not a String makes the cast throw; the exception is ignored and the
		// label is cleared, since setText(null) shows empty text.
		try {
			content = (String) chatItem.getChatContent();
		} catch (Exception e) {
		}

		textView.setText(content);

		// Own messages get the right balloon, white text and right gravity; others get the left
		// balloon and the common text colour.
		if (this.chatItem.isMe()) {
			this.setBackgroundResource(R.drawable.balloon_r_selector);
			textView.setTextColor(getResources().getColor(R.color.white));
			this.setGravity(Gravity.RIGHT | Gravity.CENTER);
		} else {
			this.setBackgroundResource(R.drawable.balloon_l_selector);
			textView.setTextColor(getResources().getColor(
					R.color.common_text_color_2_guahao));
			this.setGravity(Gravity.LEFT | Gravity.CENTER);
		}

	}

}
