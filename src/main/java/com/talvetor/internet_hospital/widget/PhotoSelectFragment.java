/*
 * Grid of chosen photos kept in imgs. In local mode the list ends with the ADD_FLAG marker, which
 * is shown as an add tile. Tapping the tile opens PopupPhotoActivity; the returned path goes
 * through ImageCompressTask and comes back in onSuccess or onException, and both insert the image
 * before the marker. Tapping an image opens ImagePreviewActivity with the marker-free list, and
 * the list it returns replaces imgs. In network mode no marker is added, and the listener is given
 * counts that exclude the marker.
 */
package com.talvetor.internet_hospital.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.util.SdCardFiles;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PhotoSelectFragment extends RoboSherlockFragment implements
		OnItemClickListener, ImageResultListener {

	private GridView gridImg;
	private boolean isNetConnection = false;

	/**
	 * Static, so setMaxPics changes the value for every instance.
	 */
	public static int DEFAULT_IMAGE_NUMBER = 9;
	private final static int DEFAULT_MAX_IMG_WIDTH = 640;
	private final static int DEFAULT_MAX_IMG_HEIGHT = 960;

	/**
	 * Distinct request codes let onActivityResult tell preview results from popup results.
	 */
	public static final int PREVIEW_IMAGE_ACTIVITY = 5;
	public static final int POPUP_PHOTO_ACTIVITY = 6;

	/**
	 * A marker string stored in imgs, not a path; getImgs filters it out.
	 */
	public static String ADD_FLAG = "com.talvetor.internet_hospital.addflag";

	public static final String EXTRA_PREVIEW = "previewImage";
	public static final String EXTRA_IMAGE_PATH = "imagePath";

	/**
	 * These compression settings go unchanged to every ImageCompressTask this fragment starts.
	 */
	private int maxImgSize = -1;
	private int qualitySpace = 5;
	private int maxImgWidth = DEFAULT_MAX_IMG_WIDTH;
	private int maxImgHeight = DEFAULT_MAX_IMG_HEIGHT;
	private Boolean isStrict = true;

	private PhotoNumsListener listener;

	/**
	 * In local mode ADD_FLAG must stay the last element; onSuccess, onException and the preview
	 * result handling all depend on it.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();

	public PhotoSelectFragment() {
		super();
		imgs.add(ADD_FLAG);
		this.isNetConnection = false;
	};

	public PhotoSelectFragment(ArrayList<String> imagePath,
			boolean isNetconnection) {

		this.isNetConnection = isNetconnection;
		// The given list is used itself, not copied, so the marker is appended to the caller's own
		// list; null starts an empty list.
		imgs = imagePath;
		if (imgs == null)
			imgs = new ArrayList<String>();
		if (!isNetconnection)
			imgs.add(ADD_FLAG);
	}

	public void setOnPhotoNumsChangedListener(PhotoNumsListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.photo_select_grid, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gridImg = (GridView) view.findViewById(R.id.add_imgs_view);
		initGrid(savedInstanceState);
	}

	private void initGrid(Bundle savedInstanceState) {
		gridImg.setAdapter(new ImageGridAdapter(getActivity(), imgs,
				isNetConnection));
		gridImg.setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		gridImg.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < imgs.size()) {
			// Only the last position, and only while it holds the marker, opens the photo popup.
			if (position == imgs.size() - 1 && ADD_FLAG.equals(imgs.get(position))) {
				Intent intent = PopupPhotoActivity.createIntent(getActivity());
				startActivityForResult(intent, POPUP_PHOTO_ACTIVITY);
			} else {
				// isAdd is true only in local mode, which lets the preview remove images.
				boolean isAdd = true;
				if (isNetConnection)
					isAdd = false;
				// getImgs drops only the trailing tile, so position still indexes the same image.
				Intent previewIntent = ImagePreviewActivity.createIntent(
						getActivity(), getImgs(), position, isNetConnection, isAdd);
				startActivityForResult(previewIntent, PREVIEW_IMAGE_ACTIVITY);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			DebugLog.debug("PhotoSelectFragment", "resp-->photoSelect  data=="
					+ data);
			if (requestCode == POPUP_PHOTO_ACTIVITY) {
				String path = data.getStringExtra(EXTRA_IMAGE_PATH);
				DebugLog.debug("PhotoSelectFragment", "resp-->photoSelect  path=="
						+ path);
				// An empty or missing path, for example when the camera wrote nothing, shows
				// image_load_fail instead of compressing.
				if (!StringUtils.isEmpty(path)) {
					new ImageCompressTask(getActivity(), path, maxImgWidth,
							maxImgHeight, isStrict, maxImgSize, qualitySpace, this).execute();
				} else
					ToastUtils.showToastById(getActivity(),
							R.string.image_load_fail);
			} else if (requestCode == PREVIEW_IMAGE_ACTIVITY) {

				ArrayList<String> previewImgs = data
						.getStringArrayListExtra(EXTRA_PREVIEW);
				// The marker is re-added after the listener call, so the count excludes it: a
				// returned [a, b] gives the listener 2 and leaves imgs as [a, b, ADD_FLAG].
				imgs.clear();
				imgs.addAll(previewImgs);
				if (listener != null) {
					listener.onChanged(getImgs().size());
				}
				if (!isNetConnection)
					imgs.add(ADD_FLAG);
				ImageGridAdapter adapter = (ImageGridAdapter) gridImg
						.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	public ArrayList<String> getImgs() {
		// Builds a new list, so changes to the result do not affect imgs.
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0, size = imgs.size(); i < size; i++) {
			String s = imgs.get(i);
			if (!ADD_FLAG.equals(s))
				images.add(s);
		}
		return images;
	}

	public boolean getIsNetConnection() {
		return isNetConnection;
	}

	public void cleanImgCache() {
		// Removes everything under the image cache directory, where ImageCompressTask writes its
		// output, and then the directory itself.
		String pathRoot = SdCardFiles.imageCacheDir;
		File file = new File(pathRoot);
		deleteFile(file);
	}

	/**
	 * Depth-first: children are deleted before their directory, because a directory that still
	 * holds files cannot be deleted.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	@Override
	public void onSuccess(String imagePath) {
		// Index size()-1 puts the image just before the marker: [a, ADD_FLAG] becomes [a, b,
		// ADD_FLAG] and the listener receives 2.
		imgs.add(imgs.size() - 1, imagePath);
		((ImageGridAdapter) gridImg.getAdapter()).notifyDataSetChanged();
		if (listener != null)
			listener.onChanged(imgs.size() - 1);
	}

	@Override
	public void onException(Exception e, String imagePath) {
		// On failure the original, uncompressed path is inserted, so the chosen photo still
		// appears in the grid.
		imgs.add(imgs.size() - 1, imagePath);
		((ImageGridAdapter) gridImg.getAdapter()).notifyDataSetChanged();
		if (listener != null)
			listener.onChanged(imgs.size() - 1);
	}

	public void setMaxPics(int maxPicNum) {
		DEFAULT_IMAGE_NUMBER = maxPicNum;
	}

	/**
	 * Opens the popup directly, without a tap on the add tile.
	 */
	public void startLoadImg() {
		startActivityForResult(new Intent(getActivity(),
				PopupPhotoActivity.class), POPUP_PHOTO_ACTIVITY);
	}

	private void judgeIsDoctorFragment() {
	}

}
