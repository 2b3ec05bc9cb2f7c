package com.talvetor.internet_hospital.stat;

import android.content.Context;

import com.talvetor.internet_hospital.base.BaseFragment;

/**
 * 页面统计：给出当前页面（Activity或Fragment）的统计名称。
 * The page resume and pause themselves are reported to StatService by the base activities and
 * fragments.
 */
public class StatUtils {

    private static StatUtils instance;

    public static synchronized StatUtils getInstance(Context context) {
        if (instance == null) {
            instance = new StatUtils();
        }
        return instance;
    }

    /**
     * A fragment's own page name when it set one, else the simple class name of the page.
     */
    public String getPageName(Object page) {
        if (page instanceof BaseFragment) {
            String name = ((BaseFragment) page).getPageName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        return page.getClass().getSimpleName();
    }
}
