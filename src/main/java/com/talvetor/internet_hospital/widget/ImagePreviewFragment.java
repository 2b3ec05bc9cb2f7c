/*
 * Fragment form of the image pager. createInstance stores the list, the start index and a network
 * flag as arguments. onViewCreated reads them from the arguments on first creation, or from the
 * saved state after recreation, and initView then builds either a URL-based or a file-based pager
 * adapter. PreviewFragmentListener keeps imageIndex on the visible page, so onSaveInstanceState
 * stores the page actually shown.
 */
package com.talvetor.internet_hospital.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class ImagePreviewFragment extends RoboSherlockFragment {

	private ArrayList<String> imagesPath;
	private GalleryViewPager mViewPager;
	/**
	 * Package-private so PreviewFragmentListener can write the visible page into it.
	 */
	int imageIndex;
	private boolean isNetConnection;

	public static Fragment createInstance(Context context,
			ArrayList<String> imagesPath, int imageIndex,
			boolean isNetConnection) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle bundle = new Bundle();
		// onViewCreated and onSaveInstanceState read and write these same three keys; all must
		// stay in step.
		bundle.putSerializable(PhotoSelectFragment.EXTRA_PREVIEW,
				imagesPath);
		bundle.putInt("currentImage", imageIndex);
		bundle.putBoolean("isNetConnection", isNetConnection);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.navigation_image_activity, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On first creation this needs the arguments set by createInstance; without them
		// getArguments() returns null.
		if (savedInstanceState == null) {
			imagesPath = (ArrayList<String>) (getArguments()
					.getSerializable(PhotoSelectFragment.EXTRA_PREVIEW));
			imageIndex = getArguments().getInt(
					"currentImage");
			isNetConnection = getArguments().getBoolean("isNetConnection");
		} else {
			imagesPath = (ArrayList<String>) savedInstanceState
					.getSerializable(PhotoSelectFragment.EXTRA_PREVIEW);
			imageIndex = savedInstanceState
					.getInt("currentImage");
			isNetConnection = savedInstanceState.getBoolean("isNetConnection");
		}

		mViewPager = (GalleryViewPager) view.findViewById(R.id.viewer);

		initView();
	}

	private void initView() {
		ru.truba.touchgallery.GalleryWidget.BasePagerAdapter adapter = null;
		if (isNetConnection) {
			// In URL mode each image gets one description, TextCodec.identity of its path; file
			// mode takes none.
			ArrayList<String> imagesDescription = new ArrayList<String>();
			for (int i = 0; i < imagesPath.size(); i++) {
				imagesDescription.add(TextCodec.identity(imagesPath.get(i)));
			}
			adapter = new ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter(
					getActivity(), imagesPath, imagesDescription);
		} else {
			adapter = new ru.truba.touchgallery.GalleryWidget.FilePagerAdapter(getActivity(),
					imagesPath);
		}

		adapter.setOnItemChangeListener(new PreviewFragmentListener(this));
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(imageIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(PhotoSelectFragment.EXTRA_PREVIEW,
				imagesPath);
		outState.putInt("currentImage", imageIndex);
		outState.putBoolean("isNetConnection", isNetConnection);
	}

	@Override
	public void onDestroy() {
		com.image.loader.ImageManager.getInstance(getActivity()).a();
		super.onDestroy();
	}

}
