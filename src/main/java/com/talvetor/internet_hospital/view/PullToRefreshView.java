/*
 * A vertical LinearLayout that inserts a text header as child 0, hidden above by a negative top
 * margin equal to its height, and changes that margin as the user drags. onInterceptTouchEvent
 * takes over a downward move past the touch slop only while the content in child 1 is at its top.
 * onTouchEvent then follows the finger and switches between pull and release states. On lift it
 * either calls headerRefreshing, which notifies the HeaderRefreshListener, or collapses the
 * header. The view stays in STATE_REFRESHING, ignoring touches, until the caller calls
 * onRefreshComplete.
 */
package com.talvetor.internet_hospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新容器：包住一个列表（或ScrollView），列表在顶部时向下拉出头部，松开后回调HeaderRefreshListener，
 * 数据加载完成后由调用方调用onRefreshComplete()收起头部。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView headerView;
	private int headerHeight;
	private int state = STATE_IDLE;
	private int touchSlop;
	private float lastY;
	private float downY;
	private HeaderRefreshListener headerRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; for example, density 2.0 gives a 120 px header, hidden by a -120
		// margin.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The header sits above the visible area until it is pulled down.
		params.topMargin = -headerHeight;
		// Index 0 puts the header first, so the next child added becomes child 1, the view that
		// isContentAtTop checks.
		addView(headerView, 0, params);
	}

	public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
		this.headerRefreshListener = listener;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		headerView.setText("下拉刷新");
		setHeaderTopMargin(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward pull on content that is already at its top is taken over.
			if (state != STATE_REFRESHING && e.getY() - downY > touchSlop && isContentAtTop()) {
				// lastY is reset here so that onTouchEvent's first move measures from this point,
				// not from the down point.
				lastY = e.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While refreshing, touches are not consumed, so no new pull can start until
		// onRefreshComplete.
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = e.getY() - lastY;
			lastY = e.getY();
			// Half of the finger's movement, so the header follows with some resistance.
			int margin = getHeaderTopMargin() + (int) (dy / 2);
			// Clamping keeps an upward drag from hiding the header further than its own height.
			if (margin < -headerHeight) {
				margin = -headerHeight;
			}
			setHeaderTopMargin(margin);
			// A margin of 0 or more means the whole header is out; for example, a 120 px header
			// dragged 240 px down from hidden reaches 0 and enters the release state.
			if (margin >= 0) {
				state = STATE_RELEASE;
				headerView.setText("松开后刷新");
			} else {
				state = STATE_PULL;
				headerView.setText("下拉刷新");
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting in the pull state, with the header only partly out, just collapses it again.
			if (state == STATE_RELEASE) {
				headerRefreshing();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 显示头部并回调刷新
	 */
	public void headerRefreshing() {
		state = STATE_REFRESHING;
		headerView.setText("正在刷新...");
		setHeaderTopMargin(0);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private boolean isContentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as being at its top.
			if (list.getChildCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			// At the top means the first row is showing and is not scrolled above the list's top
			// padding.
			return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		// Any other kind of content, or no content, always counts as at the top.
		return true;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = margin;
		headerView.setLayoutParams(params);
	}
}
