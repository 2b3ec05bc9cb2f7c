/*
 * Builds and adjusts an ActionBarSherlock bar whose content is an inflated custom layout. The
 * layout has a left home area, a title and a right next-step area. initActionBarWithIcon resolves
 * an icon id and calls initActionBar, which calls initActionBarFull with an empty right side.
 * initActionBarFull is the only method that inflates and installs the view. setActionBarTitle
 * rewrites the title inside whatever custom view the bar holds at that moment, so it only has an
 * effect after initActionBarFull has run.
 */
package com.talvetor.internet_hospital.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.internet_hospital.R;

public class ActionBarUtils {

    /**
     * A null bar is ignored.
     */
    public static void closeActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public static ActionBar setActionBarTitle(ActionBar actionBar, String title) {
        TextView actionBarTitle = null;
        // A null bar, or a bar without a custom view, throws here. The exception is printed and
        // swallowed, so the title stays as it was and the same bar (possibly null) is returned.
        try {
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(
                    R.id.actionbar_title_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }

        return actionBar;
    }

    public static ActionBar initActionBarWithIcon(Activity activity, ActionBar actionBar, String back, int backIcon, CharSequence title) {
        Drawable iconDrawable = null;
        try {
            // If backIcon does not resolve to a drawable, the icon stays null. The home icon is
            // then hidden and only the back text, if any, is shown.
            iconDrawable = activity.getResources().getDrawable(backIcon);
        } catch (Resources.NotFoundException e) {
            iconDrawable = null;
        }
        return initActionBar(activity, actionBar, back, iconDrawable, title);
    }

    public static ActionBar initActionBar(Activity activity, ActionBar actionBar, String leftStr, Drawable leftIcon, CharSequence title) {
        // Passing "" and null for the right side hides both next-step views and clears that area's
        // click listener.
        return initActionBarFull(activity, actionBar, leftStr, leftIcon, title, "", null);
    }

    public static ActionBar initActionBarFull(Activity activity, ActionBar actionBar, String leftStr, Drawable leftIcon, CharSequence title,
                                              String nextStepStr, Drawable rightIcon) {

        // A new view is inflated on every call and replaces any custom view set before, so
        // references to children of an earlier view go stale.
        View actionBarCustomView = activity.getLayoutInflater().inflate(
                R.layout.gh_actionbar_custom_view_new, null);

        RelativeLayout actionBarHome = (RelativeLayout) actionBarCustomView
                .findViewById(R.id.actionbar_home_btn);
        ImageView actionbar_home_icon = (ImageView) actionBarCustomView
                .findViewById(R.id.iv_home_btn);
        TextView actionbar_home_text = (TextView) actionBarCustomView
                .findViewById(R.id.tv_home_btn);

        TextView actionbar_title = (TextView) actionBarCustomView
                .findViewById(R.id.actionbar_title_layout);

        RelativeLayout actionBarNextstep = (RelativeLayout) actionBarCustomView
                .findViewById(R.id.actionbar_next_step);
        ImageView actionbar_nextstep_icon = (ImageView) actionBarCustomView
                .findViewById(R.id.iv_next_step);
        TextView actionbar_nextstep_text = (TextView) actionBarCustomView
                .findViewById(R.id.tv_next_step);

        // leftIcon可以为空，把iconImageView隐藏，不为空则显示
        boolean useHome = false;
        // INVISIBLE, unlike GONE, keeps the icon's space, so the text does not move when there is
        // no icon.
        if (leftIcon != null) {
            actionbar_home_icon.setVisibility(View.VISIBLE);
            actionbar_home_icon.setImageDrawable(leftIcon);
            useHome = true;
        } else {
            actionbar_home_icon.setVisibility(View.INVISIBLE);
            useHome = false;
        }

        // leftStr可以为空，把TextView隐藏，不为空则显示
        if (!StringUtils.isEmpty(leftStr)) {
            actionbar_home_text.setVisibility(View.VISIBLE);
            actionbar_home_text.setText(leftStr);
            useHome = true;
        } else {
            actionbar_home_text.setVisibility(View.INVISIBLE);
        }

        // 如果返回键都不显示，就不设置点击事件
        if (!useHome) {
            actionBarHome.setOnClickListener(null);
        }

        // rightIcon可以为空，把iconImageView隐藏，不为空则显示
        boolean useNext = false;
        if (rightIcon != null) {
            actionbar_nextstep_icon.setVisibility(View.VISIBLE);
            actionbar_nextstep_icon.setImageDrawable(rightIcon);
            useNext = true;
        } else {
            actionbar_nextstep_icon.setVisibility(View.INVISIBLE);
            useNext = false;
        }

        // rightStr可以为空，把TextView隐藏，不为空则显示
        if (!StringUtils.isEmpty(nextStepStr)) {
            actionbar_nextstep_text.setVisibility(View.VISIBLE);
            actionbar_nextstep_text.setText(nextStepStr);
            useNext = true;
        } else {
            actionbar_nextstep_text.setVisibility(View.INVISIBLE);
        }

        if (!useNext) {
            actionBarNextstep.setOnClickListener(null);
        }

        // The bar's own home and title are turned off, so only the custom view's home area and
        // title show.
        actionBar.setDisplayShowHomeEnabled(false);
        actionbar_title.setText(title);
        // ..添加自定义视图
        actionBar.setCustomView(actionBarCustomView);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        return actionBar;
    }
}
