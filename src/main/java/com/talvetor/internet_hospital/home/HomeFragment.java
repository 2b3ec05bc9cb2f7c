/*
 * Hosts the three home tabs: a ComplexRadioGroup of radio buttons, and three child fragments added
 * lazily into one container and switched by hide and show. startFragment records the requested
 * position as pending and either switches at once or, for tabs 1 and 2 when not logged in, starts
 * LoginActivity with request code 0. HomeActivity forwards that result to onActivityResult, which
 * either applies the pending tab or re-checks the current one. The current position is saved, and
 * on recreation the child fragments are found again by their tags.
 */
package com.talvetor.internet_hospital.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.homepage.HomePageFragment;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.my.HomeMeFragment;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.visivt_record.HomeVisivtRecordFragment;

public class HomeFragment extends BaseFragment {
	public static final String IS_FIRST_OPEN_INT = "is_first_open_int";

	private static final String CURRENT_FRAGMENT = "currentFragment";

	private View rootView;

	private HomePageFragment homeFragment;
	private HomeVisivtRecordFragment discoverFragment;
	private HomeMeFragment homeMeFragment;

	/**
	 * -1 means no child fragment shown yet, so the first switch always runs.
	 */
	private int mCurrentTab = -1;
	/**
	 * Position waiting to be shown; -1 means none is pending.
	 */
	private int mPaddingTab = 0;

	private ComplexRadioGroup mTabGroup;
	private int page = 0;
	private TextView numTv;
	
	/**
	 * The page argument is read in onViewCreated as the initial tab.
	 */
	public static HomeFragment createInstance(int pageNo) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Inject
	HospitalApi mStub;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.gh_activity_home_fragment, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView = view;
		initController(rootView);

		if (getArguments() != null) {
			// The argument page applies on first creation; a saved tab at or above zero overrides
			// it.
			page = getArguments().getInt("page", page);
		}
		if (savedInstanceState != null) {
			// The tags match those given in showCurrentFragment; the fields stay null for tabs
			// never shown before the save.
			homeFragment = (HomePageFragment) getChildFragmentManager().findFragmentByTag("tab0");
			discoverFragment = (HomeVisivtRecordFragment) getChildFragmentManager().findFragmentByTag("tab1");
			homeMeFragment = (HomeMeFragment) getChildFragmentManager().findFragmentByTag("tab2");
			int savedTab = savedInstanceState.getInt(CURRENT_FRAGMENT, -1);
			if (savedTab >= 0) {
				page = savedTab;
			}
		}

		// Checking the button lets the group's listener drive the switch. Checking an already
		// checked button fires no change.
		checkTab(page);

	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            Fragment的根视图
	 */
	private void initController(View view) {

		// 选择Tab
		mTabGroup = (ComplexRadioGroup) view.findViewById(R.id.tabContainer);
		// The group reports checked-id changes to this handler, which holds a reference to this
		// fragment.
		mTabGroup.setOnCheckedChangeListener(new TabChangeHandler(this));

	}

	/**
	 * 找到对应的ID
	 * 
	 * @param position
	 *            对应ID的位置
	 * @return 返回对应的TAB ID
	 */
	private int getTabIdByPosition(int position) {
		// Positions outside 0 to 2 return -1.
		int selectedTab = -1;

		switch (position) {
		case 0:
			selectedTab = R.id.tab_1;
			break;
		case 1:
			selectedTab = R.id.tab_2;
			break;
		case 2:
			selectedTab = R.id.tab_3;
			break;
		}

		return selectedTab;
	}

	/**
	 * 根据Tab的ID 返回Tab的位置信息
	 * 
	 * @param tabId
	 *            对应Tab的ID
	 * @return 返回对应的Tab位置的信息
	 */
	final int getTabPositionById(int tabId) {
		int selectedPosition = -1;

		switch (tabId) {
		case R.id.tab_1:
			selectedPosition = 0;
			break;
		case R.id.tab_2:
			selectedPosition = 1;
			break;
		case R.id.tab_3:
			selectedPosition = 2;
			break;
		}

		return selectedPosition;
	}

	/**
	 * 启动Fragment
	 * 
	 * @param tabPosition
	 *            对应的Tab的位置
	 */
	final void startFragment(int tabPosition) {
		// The position is stored first, so that a login result arriving later can still apply it.
		this.mPaddingTab = tabPosition;

		if (isNeedLogin(tabPosition) && !mStub.isLoggedIn()) {
			// Started from the activity, so the result reaches HomeActivity.onActivityResult,
			// which forwards it here under request code 0.
			getActivity().startActivityForResult(
					LoginActivity.createIntentGoHome(getActivity(), false), 0);
		} else {
			changeFragment();
		}
	}

	/**
	 * 判断Tab位置对应的Fragment是否需要登录
	 * 
	 * @param position
	 *            Tab位置
	 * @return 需要登录返回True否则返回False
	 */
	private boolean isNeedLogin(int position) {
		// Tabs 1 and 2 need a login; tab 0 is always open.
		return position == 2 || position == 1;
	}

	/**
	 * 更改Fragment
	 */
	private void changeFragment() {
		// Clearing the pending value makes a repeated call a no-op. For example, current 0 and
		// pending 2 shows tab 2, then pending becomes -1.
		if (mPaddingTab >= 0 && mPaddingTab != mCurrentTab) {
			mCurrentTab = mPaddingTab;
			mPaddingTab = -1;
			showCurrentFragment(mCurrentTab);
		}
	}

	/**
	 * 显示当前的Fragment
	 * 
	 * @param selectedTab
	 *            选中对应的TAB
	 */
	private void showCurrentFragment(int selectedTab) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();

		// All existing tabs are hidden before the chosen one is shown, so only one is visible.
		hidenFragments(fragmentTransaction);

		switch (selectedTab) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomePageFragment();
				// The tag lets onViewCreated find this fragment again after recreation instead of
				// adding a duplicate.
				fragmentTransaction.add(R.id.fragmentContainer, homeFragment, "tab0");
			}
			fragmentTransaction.show(homeFragment);
			break;
		case 1:
			if (discoverFragment == null) {
				discoverFragment = new HomeVisivtRecordFragment();
				fragmentTransaction
						.add(R.id.fragmentContainer, discoverFragment, "tab1");
			}
			fragmentTransaction.show(discoverFragment);
			break;
		case 2:
			if (homeMeFragment == null) {
				homeMeFragment = new HomeMeFragment();
				fragmentTransaction.add(R.id.fragmentContainer, homeMeFragment, "tab2");
			}
			fragmentTransaction.show(homeMeFragment);
			break;
		}
		// Allows the commit after the state was saved, as can happen when a login result arrives;
		// such a change may be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param fragmentTransaction
	 *            ， Fragment的事务
	 */
	private void hidenFragments(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null) {
			fragmentTransaction.hide(homeFragment);
		}
		if (discoverFragment != null) {
			fragmentTransaction.hide(discoverFragment);
		}
		if (homeMeFragment != null) {
			fragmentTransaction.hide(homeMeFragment);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A value of -1 is ignored on restore, so the argument page is used instead.
		outState.putInt(CURRENT_FRAGMENT, mCurrentTab);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 is the login started in startFragment.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				changeFragment();
			} else {
				rollbackTab();
			}
			break;

		default:
			// Other results go to the home and profile tabs only, and only once they exist.
			if (homeFragment != null) {
				homeFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (homeMeFragment != null) {
				homeMeFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 恢复Tab
	 */
	private void rollbackTab() {
		// Re-checking the current tab's button moves the radio selection back from the tab that
		// needed a login.
		checkTab(mCurrentTab);
		mPaddingTab = -1;
	}

	/**
	 * 选中对应位置的Tab
	 * 
	 * @param position
	 *            Tab位置
	 */
	private void checkTab(int position) {
		int selectTab = getTabIdByPosition(position);

		View tabBox = rootView.findViewById(selectTab);
		if (tabBox instanceof RadioButton) {
			RadioButton button = (RadioButton) tabBox;
			button.setChecked(true);
		}
	}

	/**
	 * Shows a badge count capped as text: 5 shows "5", 120 shows "99+", and 0 or a negative count
	 * hides the badge.
	 */
	public void setTageType(int count) {

		if (count > 0) {
			numTv.setVisibility(View.VISIBLE);
			if (count > 99) {
				numTv.setText("99+");
			} else {
				numTv.setText(count + "");
			}
		} else {
			numTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Switching happens through the radio button, the same way as a user tap.
	 */
	public void turnToFragment(int position) {
		checkTab(position);
	}

}
