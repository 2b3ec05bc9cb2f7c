/*
 * Writes each newly shown page index into ImagePreviewFragment.imageIndex, which
 * onSaveInstanceState stores so recreation reopens that page.
 */
package com.talvetor.internet_hospital.widget;

class PreviewFragmentListener implements ru.truba.touchgallery.GalleryWidget.BasePagerAdapter.OnItemChangeListener {

	final ImagePreviewFragment fragment;

	PreviewFragmentListener(ImagePreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemChange(int position) {
		fragment.imageIndex = position;
	}

}
