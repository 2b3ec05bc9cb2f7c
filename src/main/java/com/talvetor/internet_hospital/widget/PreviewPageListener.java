/*
 * Keeps ImagePreviewActivity.currentIndex on the shown page, so removal takes the image being
 * viewed.
 */
package com.talvetor.internet_hospital.widget;

class PreviewPageListener implements ru.truba.touchgallery.GalleryWidget.BasePagerAdapter.OnItemChangeListener {

	final ImagePreviewActivity activity;

	PreviewPageListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChange(int position) {
		activity.currentIndex = position;
	}

}
