/*
 * Drives paging for SearchShowListActivity: onScroll tracks the last visible position, and
 * onScrollStateChanged, once scrolling settles on the adapter's last row while
 * resultList.pageIndex is below totalCount, increments the activity's pageIndex, adds the footer
 * and starts a SearchLoadAsyncTask for the keyword.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 监听滚动视图的滚动情况，在条目滚动到末尾时加载新的列表内容
 *
 */
class LoadMoreScrollListener implements OnScrollListener {
	// 最后一个可见条目的角标
	private int lastVisibleIndex;
	
	final SearchShowListActivity activity;
	
	// 构造函数
	LoadMoreScrollListener(SearchShowListActivity activity){
		this.activity = activity;
		this.lastVisibleIndex = 0;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.resultList.pageIndex < activity.resultList.totalCount) {
			// 判断是否滚到最后一行
			if (lastVisibleIndex == activity.adapter.getCount() - 1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// 加载更多功能的代码
				activity.pageIndex++;
				activity.listView.addFooterView(activity.footerView);
				new SearchLoadAsyncTask(activity, activity, activity.keyword).execute();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. first visible 5 with 10 rows visible gives index 14.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		activity.firstVisibleItem = firstVisibleItem;

	}

}
