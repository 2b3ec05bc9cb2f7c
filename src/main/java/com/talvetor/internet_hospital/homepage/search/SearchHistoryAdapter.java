/*
 * Shows search-history strings as rows, highlighting the current keyword in blue; when enabled, a
 * final "清除搜索历史" entry is drawn as a clear button whose click reaches clearCallback through
 * ClearHistoryClickListener.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;

import java.util.List;

/**
 * 历史记录内部adapter
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {
    private String keyword;
    private List<String> history;
    private boolean showClearButton;
    private Activity activity;
    /**
     * Package-visible so ClearHistoryClickListener can read it; it may be null, in which case
     * clicks do nothing.
     */
    HistoryClearCallback clearCallback;

    /**
     * @param activity
     * @param history 历史记录列表
     * @param showClearButton 是否显示清除搜索历史的视图
     * @param keyword 搜索关键字
     * @param clearCallback
     */
    public SearchHistoryAdapter(Activity activity, List<String> history, boolean showClearButton, String keyword, HistoryClearCallback clearCallback) {
        super(activity, history);
        this.history = history;
        this.activity = activity;
        this.showClearButton = showClearButton;
        this.keyword = keyword;
        this.clearCallback = clearCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.gh_search_result_item, null);
            holder.diseaseName = (TextView) convertView.findViewById(R.id.search_result_diseaseNname);
            holder.clearButton = (TextView) convertView.findViewById(R.id.search_result_clear);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        // 判断是否要显示搜索历史清除的文字提醒，其限制条件是历史记录列表中的最后一项的内容是“清除搜索历史”，而且角标正好是列表长度-1.即记录列表的末尾元素
        if (null != history && history.size() > 0 && history.size() - 1 == position && showClearButton && history.get(position).equals("清除搜索历史")) {
            holder.diseaseName.setVisibility(View.GONE);
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.clearButton.setText(items.get(position));
            holder.clearButton.setOnClickListener(new ClearHistoryClickListener(this));
        } else {
            holder.diseaseName.setVisibility(View.VISIBLE);
            holder.clearButton.setVisibility(View.GONE);
            // Both the item and the keyword are HTML-escaped before replacing, so markup
            // characters in history display literally and still match, e.g. item "a<b" with
            // keyword "<" highlights the "&lt;" that fromHtml renders as "<".
            String text = TextUtils.htmlEncode(items.get(position));
            String encodedKeyword = TextUtils.htmlEncode(keyword);
            text = text.replace(encodedKeyword, "<font color=#307fe2>" + encodedKeyword + "</font>");
            holder.diseaseName.setText(Html.fromHtml(text));
        }
        return convertView;
    }

}
