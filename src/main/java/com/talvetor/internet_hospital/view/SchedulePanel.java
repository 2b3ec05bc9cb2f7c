/*
 * A bottom-anchored PopupWindow that inflates the schedule layout and attaches the caller's shift
 * adapter to its grid. The caller owns the day views and the adapter. After changing the day list
 * it calls refreshDays to re-attach them, and after changing shifts it calls notifyShiftsChanged.
 * It reaches the grid and the book button through getters to add its own listeners. show opens the
 * panel only when it is not already showing and the activity is not finishing.
 */
package com.talvetor.internet_hospital.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;

import java.util.ArrayList;

/**
 * 医生排班面板：上方一排日期标签，下方该日的班次表格，底部是价格和"立即预约"按钮。
 * 日期标签和班次适配器由调用方提供并维护；面板只负责摆放和显示。
 */
public class SchedulePanel extends PopupWindow {

	private Activity activity;
	/**
	 * The caller's own list, read anew on each refreshDays, so changes the caller makes to it show
	 * up on the next refresh.
	 */
	private ArrayList<View> dayViews;
	private BaseAdapter shiftAdapter;
	private View anchor;

	private LinearLayout dayLayout;
	private GridView shiftGrid;
	private TextView priceText;
	private Button bookButton;

	/**
	 * @param dayViews 日期标签，由调用方填充后调用refreshDays
	 * @param shiftAdapter 班次表格的适配器
	 * @param anchor 面板所依附的视图，为null时使用activity的窗口
	 */
	public SchedulePanel(Activity activity, ArrayList<View> dayViews, BaseAdapter shiftAdapter, View anchor) {
		super(activity);
		this.activity = activity;
		this.dayViews = dayViews;
		this.shiftAdapter = shiftAdapter;
		this.anchor = anchor;

		View content = LayoutInflater.from(activity).inflate(R.layout.doctor_phone_home_schedule, null);
		dayLayout = (LinearLayout) content.findViewById(R.id.schedule_day_layout);
		shiftGrid = (GridView) content.findViewById(R.id.schedule_time_grid);
		priceText = (TextView) content.findViewById(R.id.schedule_price);
		bookButton = (Button) content.findViewById(R.id.yuyueNowBtn);
		shiftGrid.setAdapter(shiftAdapter);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside the panel to close it.
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.white)));
	}

	public GridView getShiftView() {
		return shiftGrid;
	}

	public View getBookButton() {
		return bookButton;
	}

	public void setPriceText(CharSequence price) {
		priceText.setText(price);
	}

	/**
	 * 班次数据变化后重画表格
	 */
	public void notifyShiftsChanged() {
		shiftAdapter.notifyDataSetChanged();
		// 面板关闭时表格收不到数据变化，重新打开时要重新布局
		shiftGrid.requestLayout();
	}

	/**
	 * 按dayViews重新摆放日期标签
	 */
	public void refreshDays() {
		dayLayout.removeAllViews();
		for (View day : dayViews) {
			// A View can have only one parent, so each label is detached from any other layout
			// first; otherwise addView would throw.
			if (day.getParent() instanceof ViewGroup) {
				((ViewGroup) day.getParent()).removeView(day);
			}
			dayLayout.addView(day, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void show() {
		// Returning early keeps a second show from opening the popup again and gives a finishing
		// activity no window.
		if (isShowing() || activity.isFinishing()) {
			return;
		}
		// Without an anchor, the activity's decor view supplies the window for showAtLocation.
		View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
