/*
 * Home screen variant that shows its three tabs in an ActionBarSherlock action bar, the smart bar.
 * onCreate maps the page argument to a tag, rebuilds the bar's tabs, moves them to the bottom
 * through SmartBarUtils and selects the starting tab. A login result with request code 0 either
 * keeps currentTag or reverts it to lastTag, and the selection is re-applied in the next onResume.
 * Tab positions and tags are translated by getTabTag and getCurrentTab, with out-of-range
 * positions falling back to the home tag.
 */
package com.talvetor.internet_hospital.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.homepage.HomePageFragment;
import com.talvetor.internet_hospital.my.HomeMeFragment;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.SmartBarUtils;
import com.talvetor.internet_hospital.visivt_record.HomeVisivtRecordFragment;

public class MeizuHomeFragment extends BaseFragment {
    /**
     * The page argument is required: onCreate reads it without checking for null arguments.
     */
    public static MeizuHomeFragment createInstance(int pageNo) {
        MeizuHomeFragment fragment = new MeizuHomeFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG_HOME = "TAG_HOME";
    private static final String TAG_RECORD = "TAG_RECORD";
    private static final String TAG_ME = "TAG_ME";

    private com.actionbarsherlock.app.ActionBar smartBar;
    private com.actionbarsherlock.app.ActionBar.Tab homeTab, recordTab, meTab;
    /**
     * Tag of the tab to select; it is re-applied in onResume after a login result.
     */
    private String currentTag = TAG_HOME;
    /**
     * lastTag is restored when a login result is not RESULT_OK. onCreate sets it to the initial
     * tag, and getCurrentTab returns null for an empty tag.
     */
    private String lastTag = "";
    private HomePageFragment homeFragment;
    private HomeVisivtRecordFragment homeVisivtEwcordFragment;
    private HomeMeFragment homeMeFragment;
    /**
     * Set by a login result and cleared in onResume, which selects the tab once.
     */
    private boolean isTabChange = false;

    @Inject
    HospitalApi mStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing page defaults to 0, the home tab.
        currentTag = getTabTag(getArguments().getInt("page",
                0));
        lastTag = currentTag;
        // All tabs are removed before adding, so a repeated onCreate does not append duplicates.
        smartBar = getSherlockActivity().getSupportActionBar();
        smartBar.hide();
        smartBar.removeAllTabs();
        
        
        smartBar.addTab(homeTab);
        smartBar.addTab(recordTab);
        smartBar.addTab(meTab);
        smartBar.setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_TABS);
        // Both SmartBarUtils calls are made with true after the bar is set to tab navigation.
        SmartBarUtils.setTabsAtBottom(smartBar, true);
        SmartBarUtils.setViewCollapsable(smartBar, true );

      
        // For a known tag this selects the matching bar tab; an unknown tag gives null.
        smartBar.selectTab(getCurrentTab(currentTag));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);




    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so the selection is deferred to here.
        if (isTabChange) {
            isTabChange = false;
            smartBar.selectTab(getCurrentTab(currentTag));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 0:
                // A cancelled or failed login restores lastTag, the tag set in onCreate; success
                // keeps currentTag.
                if (resultCode != Activity.RESULT_OK) {
                    currentTag = lastTag;
                }
                isTabChange = true;
                break;

            default:
                if (homeFragment != null) {
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (homeMeFragment != null) {
                    homeMeFragment.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    /**
     * The record and profile tabs need a login.
     */
    private boolean isNeedLogin(String tag) {
        return TAG_ME.equals(tag) || TAG_RECORD.equals(tag);
    }

    /**
     * Returns null for any tag other than the three constants, including the empty string.
     */
    private com.actionbarsherlock.app.ActionBar.Tab getCurrentTab(String tag) {
        com.actionbarsherlock.app.ActionBar.Tab tab = null;

        if (TAG_HOME.equals(tag)) {
            tab = homeTab;
        } else if (TAG_RECORD.equals(tag)) {
            tab = recordTab;
        } else if (TAG_ME.equals(tag)) {
            tab = meTab;
        }

        return tab;
    }

    /**
     * Creates each tab fragment on first request and returns the same instance afterwards; unknown
     * tags give null.
     */
    private Fragment getFragmentForTag(String tag) {
        Fragment fragment = null;

        if (TAG_HOME.equals(tag)) {
            if (homeFragment == null) {
                homeFragment = new HomePageFragment();
            }
            fragment = homeFragment;

        } else if (TAG_RECORD.equals(tag)) {
            if (homeVisivtEwcordFragment == null) {
                homeVisivtEwcordFragment = new HomeVisivtRecordFragment();
            }
            fragment = homeVisivtEwcordFragment;
        } else if (TAG_ME.equals(tag)) {
            if (homeMeFragment == null) {
                homeMeFragment = new HomeMeFragment();
            }
            fragment = homeMeFragment;
        }

        return fragment;
    }

    private String getTabTag(int position) {
        String tag = "";
        switch (position) {

            case 0:
                tag = TAG_HOME;
                break;
            case 1:
                tag = TAG_RECORD;
                break;
            case 2:
                tag = TAG_ME;
                break;

            // Any position other than 0, 1 or 2 falls back to the home tag, e.g. 7 gives TAG_HOME.
            default:
                tag = TAG_HOME;
                break;
        }
        return tag;
    }

    /**
     * Stores nothing, so after recreation onCreate rebuilds currentTag from the page argument.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Accepts a count and does nothing with it.
     */
    public void setTageType(int num) {
    }

    /**
     * Selects the bar tab for the position; invalid positions select the home tab.
     */
    public void turnToFragment(int position) {
        com.actionbarsherlock.app.ActionBar.Tab currentDealingTab = getCurrentTab(getTabTag(position));
        smartBar.selectTab(currentDealingTab);
    }

}
