/*
 * Shows adapter items in a full-width dialog with a title view above the list. Each constructor
 * inflates the layout, creates the dialog with a custom style and animations, sizes it, binds the
 * adapter and calls show, so constructing the object is what displays it. Tapping the title or
 * touching outside closes the dialog, and dismiss closes it from code.
 */
package com.talvetor.internet_hospital.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

public class PopupListWindow {

    /**
     * 内容视图
     */
    private View contentView;

    /**
     * 标题视图
     */
    private TextView titleView;

    /**
     * 列表视图
     */
    private ListView listView;
    /**
     * 列表适配器
     */
    private BaseAdapter adapter;

    /**
     * Package-private so the dismiss listeners can reach it.
     */
    Dialog dialog;


    public BaseAdapter getAdapter() {
        return adapter;
    }


    public PopupListWindow(final Context context, BaseAdapter adapter) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_windows_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.pop_window_tv);
        this.adapter = adapter;


        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

        Window w = dialog.getWindow();
        //设置窗口出现和隐藏的动画效果
        w.setWindowAnimations(R.style.main_menu_animstyle);
        // These attributes take effect only when they are passed to onWindowAttributesChanged
        // below.
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.x = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The y offset is the display height in pixels, for example 1920 on a 1080×1920 screen; x
        // stays 0.
        int y = wm.getDefaultDisplay().getHeight();
        lp.y = y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        dialog.onWindowAttributesChanged(lp);

        titleView.setOnClickListener(new PopupDismissListener(PopupListWindow.this));

        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown here in the constructor; callers never call show.
        dialog.show();


    }


    public PopupListWindow(final Context context, BaseAdapter adapter, View headerView) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_windows_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.pop_window_tv);
        this.adapter = adapter;


        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

        Window w = dialog.getWindow();
        //设置窗口出现和隐藏的动画效果
        w.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.x = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int y = wm.getDefaultDisplay().getHeight();
        lp.y = y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        listView = (ListView) contentView.findViewById(R.id.listView);
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions. With a header, list positions passed to item callbacks are shifted by one.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);

        dialog.onWindowAttributesChanged(lp);

        titleView.setOnClickListener(new PopupHeaderDismissListener(PopupListWindow.this));

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /**
     * Can be called more than once; a second dismiss has no effect.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ListView getListView() {
        return listView;
    }
}
