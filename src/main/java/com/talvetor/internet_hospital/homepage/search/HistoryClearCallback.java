/*
 * Single callback run when the user asks to clear search history.
 */
package com.talvetor.internet_hospital.homepage.search;

/**
 * 清除历史记录监听器
 */
public interface HistoryClearCallback {
	void onClear();
}
