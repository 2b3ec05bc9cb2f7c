/*
 * Shows a picture message as one bubble on the sender's side and opens a full preview when tapped.
 * The content is a comma-separated list of image locations. bind keeps the whole list for the
 * preview but loads only the first entry into the bubble, treating network URLs and local files
 * differently, and both paths are held to a fixed maximum width.
 */
package com.talvetor.internet_hospital.consult.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.base.image.ChatItemChildImageBubbleView;
import com.talvetor.internet_hospital.consult.base.image.ImageViewDisplayConfig;
import com.talvetor.internet_hospital.consult.base.image.LocalImageDisplayConfig;
import com.talvetor.internet_hospital.util.TextCodec;
import com.talvetor.internet_hospital.widget.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ChatItemChildImageView extends ChatItemChildView implements
		View.OnClickListener {
	private ChatItemEntity chatItem;
	private ChatItemChildImageBubbleView leftBubble;
	private ChatItemChildImageBubbleView rightBubble;

	/**
	 * Parsed from the last bound item's content; openPreview passes all of it, so "a.jpg,b.jpg"
	 * gives the preview two entries to page through.
	 */
	private ArrayList<String> imageUrls;

	private com.image.loader.ImageManager imageLoader;
	/**
	 * Width limit taken from the 150dip dimension and given to both display configs.
	 */
	private float bubbleMaxWidth;

	@TargetApi(11)
	public ChatItemChildImageView(Context context, AttributeSet attrs,
                                  int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChatItemChildImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemChildImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.chat_item_child_image_view, null);
		leftBubble = (ChatItemChildImageBubbleView) contentView
				.findViewById(R.id.chat_item_child_image_left);
		rightBubble = (ChatItemChildImageBubbleView) contentView
				.findViewById(R.id.chat_item_child_image_right);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(contentView, params);

		leftBubble.setOnClickListener(this);
		rightBubble.setOnClickListener(this);

		this.imageLoader = com.image.loader.ImageManager.getInstance(getContext());
		this.bubbleMaxWidth = getContext().getResources().getDimension(
				R.dimen.common_padding_150dip);

	}

	@Override
	public void bind(ChatItemEntity item) {
		this.chatItem = item;
		String chatContent = (String) chatItem.getChatContent();
		imageUrls = new ArrayList<String>();
		// Splitting "url1,url2,url3" gives three entries; content with no comma gives a single
		// entry.
		imageUrls.addAll(Arrays.asList(chatContent.split(",")));
		int imageCount = imageUrls.size();
		if (imageCount > 0) {
			ChatItemChildImageBubbleView targetBubble;
			if (chatItem.isMe()) {
				leftBubble.setVisibility(View.GONE);
				rightBubble.setVisibility(View.VISIBLE);
				targetBubble = rightBubble;
			} else {
				leftBubble.setVisibility(View.VISIBLE);
				rightBubble.setVisibility(View.GONE);
				targetBubble = leftBubble;
			}

			// A placeholder is set first so a recycled bubble does not show the previous item's
			// picture while the new one loads.
			targetBubble.setImageResource(R.drawable.avatar_bg);

			String imgUrl = imageUrls.get(0);

			// Network URLs are transformed with TextCodec and a fixed key before loading; any
			// other string is used as a local file path.
			if (URLUtil.isNetworkUrl(imgUrl)) {
				String mediumUrl = TextCodec.identityWithKey(imgUrl,
						"elarge_");
				imageLoader.b(mediumUrl,
						targetBubble, new ImageViewDisplayConfig(
								bubbleMaxWidth));
			} else {
				File imgFile = new File(imgUrl);
				imageLoader.display(
						imgFile,
						targetBubble, new LocalImageDisplayConfig(
								bubbleMaxWidth));
			}

		} else {
			leftBubble.setVisibility(View.GONE);
			rightBubble.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both bubbles open the same preview; only one of them is visible at a time.
		switch (v.getId()) {
		case R.id.chat_item_child_image_left:
			openPreview();
			break;
		case R.id.chat_item_child_image_right:
			openPreview();
			break;
		default:
			break;
		}
	}

	private void openPreview() {
		Context context = getContext();
		// The preview starts at the first image, the same one shown in the bubble.
		context.startActivity(ImagePreviewActivity.createIntent(context,
				imageUrls, 0, false));
	}
}
