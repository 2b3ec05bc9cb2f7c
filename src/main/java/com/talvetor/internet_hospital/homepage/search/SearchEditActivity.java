/*
 * Hosts the search-input screen: it hides the action bar and places a SearchEditFragment, seeded
 * with the search text passed in the launching intent, into the layout's container.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_search_edit_layout)
public class SearchEditActivity extends BaseFragmentActivity {
	public static final String KEY_SEARCHSTR = "com.talvetor.internet_hospital.SearchEditActivity.KEY_SEARCHSTR";

	private String searchKey;

	/**
	 * Launching the screen through this intent puts the search text under KEY_SEARCHSTR, where
	 * onCreate looks for it.
	 */
	public static Intent createIntent(Activity activity, String searchKey) {
		Intent intent = new Intent(activity, SearchEditActivity.class);
		intent.putExtra(KEY_SEARCHSTR, searchKey);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkStorage();
		registerMediaReceiver();
	}

	/**
	 * Closes the support action bar before the fragment is set up.
	 */
	private void checkStorage() {
		ActionBarUtils.closeActionBar(getSupportActionBar());
	}

	private void registerMediaReceiver() {
		// A missing extra yields null, which is passed on to the fragment unchanged.
		searchKey = getIntent().getStringExtra(KEY_SEARCHSTR);
		Fragment fragment = SearchEditFragment.createInstance(searchKey);

		// This runs on every onCreate, including after recreation. A fragment restored by the
		// framework is kept; the one built from the intent is added only when none exists.
		if (getSupportFragmentManager().findFragmentById(R.id.search_edit_layout) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.search_edit_layout, fragment).commit();
		}
	}

}
