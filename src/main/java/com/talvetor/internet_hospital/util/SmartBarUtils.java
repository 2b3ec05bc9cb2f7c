package com.talvetor.internet_hospital.util;

import com.actionbarsherlock.app.ActionBar;

import java.lang.reflect.Method;

/**
 * Meizu SmartBar: the Meizu action bar has extra methods, called by reflection. On other devices
 * the calls do nothing.
 */
public class SmartBarUtils {

    /**
     * Shows the action bar tabs in the SmartBar at the bottom of the screen.
     */
    public static void setTabsAtBottom(ActionBar actionBar, boolean showAtBottom) {
        invoke(actionBar, "setTabsShowAtBottom", showAtBottom);
    }

    /**
     * Lets the action bar view collapse when it has nothing to show.
     */
    public static void setViewCollapsable(ActionBar actionBar, boolean collapsable) {
        invoke(actionBar, "setActionBarViewCollapsable", collapsable);
    }

    private static void invoke(ActionBar actionBar, String name, boolean value) {
        if (actionBar == null) {
            return;
        }
        try {
            Method method = actionBar.getClass().getMethod(name, boolean.class);
            method.invoke(actionBar, value);
        } catch (Exception e) {
            // not a Meizu SmartBar
        }
    }
}
