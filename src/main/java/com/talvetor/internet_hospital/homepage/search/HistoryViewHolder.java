/*
 * Holds a history row's keyword text and its clear-history text view.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.widget.TextView;

/**
 * 历史记录viewholder
 */
class HistoryViewHolder {
	TextView diseaseName;
	TextView clearButton;
}
