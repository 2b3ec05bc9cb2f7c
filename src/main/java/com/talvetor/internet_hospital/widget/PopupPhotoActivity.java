/*
 * Full-screen popup that offers camera capture, a gallery pick or cancel; PhotoSelectFragment
 * starts it for a result. Camera capture writes to a new randomly named file from SdCardFiles and
 * uses request code 0, while the gallery pick uses RESULT_FIRST_USER. onActivityResult turns
 * either outcome into an intent carrying EXTRA_IMAGE_PATH, sets it as this activity's result and
 * finishes, so each choice closes the popup. Back plays an exit animation before finishing.
 */
package com.talvetor.internet_hospital.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.UriPathResolver;
import com.talvetor.internet_hospital.server.exception.SDCardCheckException;
import com.talvetor.internet_hospital.util.SdCardFiles;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.io.File;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.popup_photo_activity)
public class PopupPhotoActivity extends BaseActivity implements OnClickListener {
	@InjectView(R.id.capture_photo)
	private TextView captureText;
	@InjectView(R.id.take_photo)
	private TextView takeText;
	@InjectView(R.id.cancle)
	private TextView cancelText;
	@InjectView(R.id.popup_layout)
	private View popupLayout;

	/**
	 * Set by checkStorage before the camera starts and read when its result arrives.
	 */
	private File photoFile;

	public static Intent createIntent(Context context) {
		return new Intent(context, PopupPhotoActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		captureText.setOnClickListener(this);
		takeText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		// The window fills the screen in both directions.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		startEnterAnimation();
	}

	private void startEnterAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.area_select_in);
		popupLayout.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_photo:
			checkStorage();
			break;
		case R.id.take_photo:
			getSdcardMessage();
			break;
		case R.id.cancle:
			cancel();
		default:
			break;
		}

	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void checkStorage() {
		try {
			// A random name gives every capture a fresh file.
			String uuid = UUID.randomUUID() + ".jpg";
			photoFile = SdCardFiles.getCacheFile(uuid, 1);
		} catch (SDCardCheckException e) {
			ToastUtils.showToastById(PopupPhotoActivity.this,
					R.string.sdcard_not_exist);

			return;
		}
		Uri capturePhotoUri = Uri.fromFile(photoFile);
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT asks the camera app to write the image into photoFile.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, capturePhotoUri);
		startActivityForResult(getImageByCamera, 0);
	}

	protected void getSdcardMessage() {
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		// Any request code other than 0, this one included, goes to the gallery branch of
		// onActivityResult.
		startActivityForResult(getImage, RESULT_FIRST_USER);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {// 相片uri
				// The launching intent is reused as the result, because the path comes from
				// photoFile and PhotoSelectFragment ignores a null data intent.
				data = getIntent();
				// An empty or missing file leaves the path extra out, so PhotoSelectFragment gets
				// an empty path and shows image_load_fail.
				if (photoFile != null && photoFile.exists()
						&& photoFile.length() != 0) {
					data.putExtra(PhotoSelectFragment.EXTRA_IMAGE_PATH,
							photoFile.getAbsolutePath());// 保存
				}

			} else {
				// The picked content URI is turned into a file path; an unreadable file ends the
				// popup as cancelled with a toast.
				String path = UriPathResolver.resolvePath(this, data.getData());
				File f = new File(path);
				if (!f.canRead()) {
					ToastUtils.showToastById(PopupPhotoActivity.this,
							R.string.image_load_no_read);
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				} else
					data.putExtra(PhotoSelectFragment.EXTRA_IMAGE_PATH, path);
			}
		}
		// Reached for OK and non-OK results alike; a cancelled camera or gallery passes its own
		// result code and data through.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the exit animation and is consumed. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish waits for onAnimationEnd, so the layout is seen leaving before the activity closes.
	 */
	private void exitWithAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.forward_activity_move_out);
		popupLayout.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

}
