/*
 * Shows the opening block of a consultation: the patient's name, sex and age, an optional health
 * card link, the question text and a grid of thumbnails. bindHeader inflates and fills all of this
 * on its first call only; later calls can only refresh the patient line. Thumbnails are placed
 * three to a row. Each thumbnail and the card link get their own click listener, which holds the
 * data it needs.
 */
package com.talvetor.internet_hospital.consult.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.entity.Gender;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.ArrayList;
import java.util.Arrays;

public class ConsultItemHeaderView extends RelativeLayout {

	private View patientInfoLayout;
	private TextView patientName;
	private ImageView patientSex;
	private TextView patientAge;

	private TextView contentText;
	private LinearLayout imageGrid;
	private View healthCardsInfo;
	/**
	 * Edge length of each square thumbnail, taken from the 70dip dimension.
	 */
	private int imageSize;
	private View headerRoot;
	private String lastPatientInfo;

	private com.image.loader.ImageManager imageLoader;

	public ConsultItemHeaderView(Context context) {
		super(context);
		init();
	}

	public ConsultItemHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConsultItemHeaderView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		imageLoader = com.image.loader.ImageManager.getInstance(getContext());
		imageSize = (int) getContext().getResources().getDimension(
				R.dimen.common_padding_70dip);
	}

	@SuppressLint("InflateParams")
	public void bindHeader(final String patientInfo, String name,
			Gender gender, Integer age, String content, String images) {

		// Everything is built only while headerRoot is still null, so the content, images and card
		// link set on the first bind stay unchanged afterwards.
		if (headerRoot == null) {

			headerRoot = LayoutInflater.from(getContext()).inflate(
					R.layout.consult_item_header_view, null);

			patientInfoLayout = headerRoot
					.findViewById(R.id.item_chat_patient_info_layout);
			patientName = (TextView) headerRoot
					.findViewById(R.id.item_chat_patient_name);
			patientSex = (ImageView) headerRoot
					.findViewById(R.id.item_chat_patient_sex);
			patientAge = (TextView) headerRoot
					.findViewById(R.id.item_chat_patient_age);
			contentText = (TextView) headerRoot
					.findViewById(R.id.item_chat_content_text);
			contentText.setTextIsSelectable(true);
			imageGrid = (LinearLayout) headerRoot
					.findViewById(R.id.item_chat_content_image_gridview);
			healthCardsInfo = headerRoot
					.findViewById(R.id.item_chat_healthcards_info);

			float margin50dp = getContext().getResources().getDimension(
					R.dimen.common_padding_50dip);
			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The header always sits on the right with a 50dip left margin, like the user's own
			// messages.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.leftMargin = (int) margin50dp;
			params.rightMargin = 0;
			addView(headerRoot, params);

			updatePatientInfo(name, gender, age);

			// Empty patient info and the string "0" both mean there is no card, so the link stays
			// hidden.
			if (!StringUtils.isEmpty(patientInfo)&&
					!"0".equals(patientInfo)) {
				healthCardsInfo.setVisibility(View.VISIBLE);
				healthCardsInfo
						.setOnClickListener(new PatientInfoClickListener(this,
								patientInfo));
			} else {
				healthCardsInfo.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(content)) {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(content);
			} else {
				contentText.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(images)) {
				imageGrid.setVisibility(View.VISIBLE);
				imageGrid.removeAllViews();
				ArrayList<String> imgLinks = new ArrayList<String>();
				// Each comma-separated entry becomes one thumbnail, in order.
				imgLinks.addAll(Arrays.asList(images.split(",")));
				int count = imgLinks.size();
				LinearLayout.LayoutParams rowParams;
				LinearLayout row;
				row = new LinearLayout(getContext());
				rowParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The first row is added up front with no top margin; later rows are created
				// inside the loop.
				imageGrid.addView(row, rowParams);
				// images per row
				int rowCount = 3;
				float margin = getContext().getResources().getDimension(
						R.dimen.padding_small);
				int currentRow = 0;
				// With seven images the rows hold three, three and one. Each row after the first
				// gets a padding_small top margin, and every image except the first in its row
				// gets the same left margin.
				for (int i = 0; i < count; ++i) {
					// A full row makes the loop start a new row and reset the column counter
					// before it places the image.
					if (currentRow == rowCount) {
						row = new LinearLayout(getContext());
						rowParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						rowParams.topMargin = (int) margin;
						imageGrid.addView(row, rowParams);						
						currentRow = 0;
					}

					ImageView image = createImageView(imgLinks, i);
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
							imageSize, imageSize);
					if (currentRow != 0) {
						imageParams.leftMargin = (int) margin;
					}

					row.addView(image, imageParams);
					currentRow++;
				}

			} else {
				imageGrid.setVisibility(View.GONE);
			}

		} else {
			// On later binds, only a non-null name that differs from lastPatientInfo refreshes the
			// patient line; gender and age are updated only along with it.
			if (name != null && !name.equals(lastPatientInfo)) {
				updatePatientInfo(name, gender, age);
			}

		}

	}

	/**
	 * Each part hides itself when absent, and the whole info line is hidden when no part is shown.
	 * For example, an empty name, a gender other than male or female and an age of 0 hide the
	 * layout.
	 */
	private void updatePatientInfo(String name, Gender gender,
			Integer age) {
		boolean isExisted = false;
		if (StringUtils.isEmpty(name)) {
			patientName.setVisibility(View.GONE);
		} else {
			isExisted = true;
			patientName.setVisibility(View.VISIBLE);
			patientName.setText(name);
		}

		if (Gender.MALE == gender) {
			isExisted = true;
			patientSex.setVisibility(View.VISIBLE);
			patientSex.setImageResource(R.drawable.icon_center_male);
		} else if (Gender.FEMALE == gender) {
			isExisted = true;
			patientSex.setVisibility(View.VISIBLE);
			patientSex.setImageResource(R.drawable.icon_center_female);
		} else {
			patientSex.setVisibility(View.GONE);
		}

		// A null or non-positive age is treated as unknown.
		if (age != null && age > 0) {
			isExisted = true;
			patientAge.setVisibility(View.VISIBLE);
			patientAge.setText(getContext().getResources().getString(
					R.string.item_chat_patient_info, age));
		} else {
			patientAge.setVisibility(View.GONE);
		}

		if (isExisted) {
			patientInfoLayout.setVisibility(View.VISIBLE);
		} else {
			patientInfoLayout.setVisibility(View.GONE);
		}

	}

	void openHealthCard(Activity activity,
			String exchangeHistoryId) {
	}

	/**
	 * Builds one thumbnail: the tag holds its index, the placeholder shows until the loader fills
	 * the image, and a click opens the preview at this index with the whole list.
	 */
	private ImageView createImageView(final ArrayList<String> imageUrls,
			final int index) {
		ImageView image = new ImageView(getContext());
		image.setTag(index);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.avatar_bg);

		String thumImgUrl = imageUrls.get(index);
		thumImgUrl = TextCodec.identity(thumImgUrl);
		imageLoader.display(thumImgUrl, image);

		image.setOnClickListener(new ImageClickListener(this, imageUrls, index));

		return image;
	}

}
