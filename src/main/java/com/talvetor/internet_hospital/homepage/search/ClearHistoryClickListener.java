/*
 * Forwards a click on the clear-history row to the owning SearchHistoryAdapter's clearCallback,
 * and does nothing when that callback is null.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.view.View;

/**
 * 
 * 清除搜索历史的监听器
 *
 */
class ClearHistoryClickListener implements View.OnClickListener {

	final SearchHistoryAdapter historyAdapter;
	
	ClearHistoryClickListener(SearchHistoryAdapter historyAdapter){
		this.historyAdapter = historyAdapter;
	}
	
	@Override
	public void onClick(View v) {
		// 最后依然是通过监听器接口回调完成任务
		if ( null != historyAdapter.clearCallback ){
			historyAdapter.clearCallback.onClear();
		}
	}

}
