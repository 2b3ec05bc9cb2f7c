/*
 * Shows a list of image paths from the intent in a swipeable pager; PhotoSelectFragment starts it
 * for a result. The three extras are injected into fields before onCreate builds the action bar
 * and the pager, and PreviewPageListener keeps currentIndex on the visible page. In add mode the
 * next-step action removes the visible image. The home button, back, and removing the last image
 * all return the remaining list under "previewImage" with RESULT_OK and finish.
 */
package com.talvetor.internet_hospital.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

@ContentView(R.layout.navigation_image_activity)
public class ImagePreviewActivity extends BaseFragmentActivity implements
		OnClickListener {

	private GalleryViewPager viewPager;
	/**
	 * Each extra key here must match the strings createIntent writes.
	 */
	@InjectExtra("ImagePreviewActivity.previewImage")
	private ArrayList<String> imagePaths;
	/**
	 * Package-private so PreviewPageListener can write the visible page into it.
	 */
	@InjectExtra("ImagePreviewActivity.currentImage")
	int currentIndex;

	@InjectExtra("ImagePreviewActivity.isAdd")
	private boolean isAdd;

	@Deprecated
	public static Intent createIntent(Context content,
			ArrayList<String> imageList, int currentItem,
			boolean isNetConnection, boolean isAdd) {
		return new Intent(content, ImagePreviewActivity.class)
				.putExtra("ImagePreviewActivity.previewImage", imageList)
				.putExtra("ImagePreviewActivity.currentImage", currentItem)
				.putExtra("ImagePreviewActivity.isAdd", isAdd);
	}

	public static Intent createIntent(Context content,
			ArrayList<String> imageList, int currentItem, boolean isAdd) {
		return new Intent(content, ImagePreviewActivity.class)
				.putExtra("ImagePreviewActivity.previewImage", imageList)
				.putExtra("ImagePreviewActivity.currentImage", currentItem)
				.putExtra("ImagePreviewActivity.isAdd", isAdd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkStorage();
		registerMediaReceiver();
	}

	/**
	 * Outside add mode only the back icon and title are set; in add mode a right-hand button
	 * labelled from actionbar_image_preview_next is added as well.
	 */
	private void checkStorage() {
		Drawable leftBack = getResources().getDrawable(R.drawable.ic_back);
		String title = getString(R.string.actionbar_image_preview);
		String rightName = getString(R.string.actionbar_image_preview_next);
		if (!isAdd)
			ActionBarUtils.initActionBar(this, getSupportActionBar(), null, leftBack, title);
		else
			ActionBarUtils.initActionBarFull(this, getSupportActionBar(), "", leftBack, title,
					rightName, null);
	}

	private void registerMediaReceiver() {

		// The description list runs parallel to imagePaths: a network URL gets TextCodec.identity
		// of itself and a local path gets an empty string, so the indexes line up.
		ArrayList<String> imagesDescription = new ArrayList<String>();
		for (int i = 0; i < imagePaths.size(); i++) {
			imagesDescription.add((URLUtil
					.isNetworkUrl(imagePaths.get(i)) ? (TextCodec
					.identity(imagePaths.get(i))) : ""));
		}
		ru.truba.touchgallery.GalleryWidget.BasePagerAdapter adapter = new ru.truba.touchgallery.GalleryWidget.c(this, imagePaths,
				imagesDescription);
		adapter.setOnItemChangeListener(new PreviewPageListener(this));

		viewPager = (GalleryViewPager) this.findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one loaded.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		// Opens on the page the caller tapped.
		viewPager.setCurrentItem(currentIndex);

	}

	private void unregisterMediaReceiver() {

		// Example: with paths [a, b, c] and currentIndex 1, b is removed and [a, c] remains;
		// removing the last image returns an empty list and closes the activity.
		imagePaths.remove(currentIndex);
		viewPager.getAdapter().notifyDataSetChanged();
		if (imagePaths.size() == 0) {
			getSdcardMessage();
		}
	}

	private void getSdcardMessage() {
		com.image.loader.ImageManager.getInstance(this).a();
		Intent i = new Intent();
		// The key "previewImage" equals PhotoSelectFragment.EXTRA_PREVIEW, which the caller reads
		// the list back from.
		i.putStringArrayListExtra("previewImage", imagePaths);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			getSdcardMessage();
			break;
		case R.id.actionbar_next_step:
			unregisterMediaReceiver();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back returns the current list the same way as the home button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getSdcardMessage();
		}
		return super.onKeyUp(keyCode, event);
	}

}
