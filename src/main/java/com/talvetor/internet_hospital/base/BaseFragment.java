/*
 * Base fragment that reports resume and pause to StatService and, on each resume, passes the page
 * name from StatUtils to the application's setCityName. onCreate initialises the application's
 * user data and obtains the StatUtils instance.
 */
package com.talvetor.internet_hospital.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.stat.StatUtils;

public class BaseFragment extends RoboSherlockFragment{
    private StatUtils statUtils;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private String pageName;
    private GuahaoApplication application;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application  = (GuahaoApplication) getActivity().getApplication();
        application.getUserData().init();
        statUtils = StatUtils.getInstance(getActivity());
        application.getCityName();
    }

    @Override
	public void onResume() {
		super.onResume();
        StatService.onResume(this);
		if(statUtils == null)
			statUtils = StatUtils.getInstance(getActivity());
		String pageName = statUtils.getPageName(this);
		application.setCityName(pageName);
	}

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Always returns false, so any caller using this as a touch handler sees the event as not
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    
}
