/*
 * Renders one chat row: a container aligned to the sender's side, holding a send-state indicator
 * and exactly one visible bubble chosen by message type. bindItem sets the status icons, then
 * picks and binds the text, image or audio child. It then aligns the row right with a left margin
 * for own messages, or left with a right margin for others. Tapping the failure icon reports
 * action 2 through the item's listener.
 */
package com.talvetor.internet_hospital.consult.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talvetor.internet_hospital.R;

public class ChatItemNewView extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private View contentView;
	private ImageView sendFailIcon;
	private ProgressBar loadingBar;

	private ChatItemEntity chatItem;

	private ChatItemChildTextView textChild;
	private ChatItemChildImageView imageChild;
	private ChatItemChildAudioView audioChild;

	public ChatItemNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		getView();
	}

	public ChatItemNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		getView();
	}

	public ChatItemNewView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		getView();
	}

	/**
	 * Inflates only once: contentView stays set after the first call, so the later call from
	 * bindItem leaves the existing children in place.
	 */
	private void getView() {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.chat_item_view_new, null);
			sendFailIcon = (ImageView) contentView
					.findViewById(R.id.chat_item_send_fail);

			loadingBar = (ProgressBar) contentView
					.findViewById(R.id.chat_item_wait_loading);

			textChild = (ChatItemChildTextView) contentView
					.findViewById(R.id.chat_item_child_text_view);

			imageChild = (ChatItemChildImageView) contentView
					.findViewById(R.id.chat_item_child_image_view);
			audioChild = (ChatItemChildAudioView) contentView
					.findViewById(R.id.chat_item_child_audio_view);
			// Clears anything added before, so the inflated layout is the only child.
			removeAllViews();
			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(contentView, params);

			sendFailIcon.setOnClickListener(this);
		}
	}

	public void bindItem(ChatItemEntity item) {
		// A null item hides the row and leaves the previous item and children as they were.
		if (null == item) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			chatItem = item;
			getView();
			updateStatusIcons();
			updateBubble();

			float margin50dp = getContext().getResources().getDimension(
					R.dimen.common_padding_50dip);

			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// An own message aligns right with a 50dip left margin that keeps the bubble off the
			// far side; incoming messages mirror this.
			if (chatItem.isMe()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.leftMargin = (int) margin50dp;
				params.rightMargin = 0;
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = 0;
				params.rightMargin = (int) margin50dp;
			}
			contentView.setLayoutParams(params);
		}
	}

	private void updateStatusIcons() {
		// Both indicators start hidden so a recycled row does not keep the previous state;
		// incoming messages always end with both hidden.
		sendFailIcon.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		if (chatItem.isMe()) {
			int status = chatItem.getChatState();
			// state 3 shows the loading bar, states 4 and 41 the send-failed icon
			if (status == 3) {
				sendFailIcon.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			} else if (status == 4
					|| status == 41) {
				sendFailIcon.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
			}
		}
	}

	private void updateBubble() {
		textChild.setVisibility(View.GONE);
		imageChild.setVisibility(View.GONE);
		audioChild.setVisibility(View.GONE);
		// Any type other than image or audio, including video and case, shows as a text bubble.
		ChatItemChildView childView = textChild;

		switch (chatItem.getType()) {
		case ChatItemEntity.TYPE_TEXT:
			childView = textChild;
			break;
		case ChatItemEntity.TYPE_IMAGE:
			childView = imageChild;
			break;
		case ChatItemEntity.TYPE_AUDIO:
			childView = audioChild;
			break;
		default:
			childView = textChild;
			break;
		}

		childView.setVisibility(View.VISIBLE);
		childView.bind(chatItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_item_send_fail:
			// The listener is read from the item at tap time, so it belongs to the most recently
			// bound item.
			ChatItemListener listener = chatItem.getChatListener();
			if (listener != null) {
				// action 2: resend after a failed send
				listener.onItemAction(2,
						chatItem);
			}
			break;
		default:
			break;
		}

	}

}
