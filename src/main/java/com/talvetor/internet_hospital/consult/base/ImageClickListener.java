/*
 * Opens the image preview at one thumbnail's position and passes the full list so the viewer can
 * move to the other images; the header supplies the context.
 */
package com.talvetor.internet_hospital.consult.base;

import android.view.View;

import com.talvetor.internet_hospital.widget.ImagePreviewActivity;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {
	final ConsultItemHeaderView header;
	final ArrayList imageUrls;
	final int position;

	ImageClickListener(ConsultItemHeaderView owner, ArrayList imgLinkList,
			int index) {
		header = owner;
		imageUrls = imgLinkList;
		position = index;
	}

	@Override
	public void onClick(View view) {
		header.getContext().startActivity(ImagePreviewActivity.createIntent(
				header.getContext(), imageUrls, position, false));
	}
}
