/*
 * Activity that hosts the record list. onCreate sets up the action bar with a grey back icon and
 * title, then puts a new list fragment into its frame. A click on the home button finishes the
 * activity.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.ContentView;

/**
 * 我的诊疗记录activity
 */
@ContentView(R.layout.activity_my_visivt_record_list)
public class VisivtRecordListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, VisivtRecordListActivity.class);
		// SINGLE_TOP means a launch while this activity is already on top does not stack a second
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkStorage();
		registerMediaReceiver();
	}

	/**
	 * Only configures the action bar, passing null as the third argument, the back drawable, and
	 * the screen title.
	 */
	private void checkStorage() {
		Drawable left = getResources().getDrawable(
				R.drawable.icon_back_gray);
		ActionBarUtils.initActionBar(this, getSupportActionBar(), null, left,
				"我的诊疗记录");
	}

	private void registerMediaReceiver() {
		// replace keeps a single fragment in the frame. Because onCreate runs again on recreation,
		// each run commits a new fragment instance.
		VisivtRecordListFragment fragment = new VisivtRecordListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.my_visivt_record_frame, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}
}
