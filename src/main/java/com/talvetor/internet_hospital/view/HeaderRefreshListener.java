package com.talvetor.internet_hospital.view;

/**
 * 下拉刷新的监听器：头部被拉下并松开后回调
 */
public interface HeaderRefreshListener {
	/**
	 * Called once per pull; the view stays in its refreshing state until onRefreshComplete.
	 */
	void onHeaderRefresh(PullToRefreshView view);
}
