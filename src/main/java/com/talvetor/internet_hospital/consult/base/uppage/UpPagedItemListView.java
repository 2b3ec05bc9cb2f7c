/*
 * ListView that requests older pages when scrolled to its top, showing a loading header row there
 * until every page has loaded. onScroll asks the LoadMoreListener for page currentPage + 1 and
 * sets loadingInProgress so the request fires once. The owner then calls onPageLoaded on success
 * or stopLoading on failure to clear that flag.
 */
package com.talvetor.internet_hospital.consult.base.uppage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvetor.internet_hospital.R;

public class UpPagedItemListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Count of pages loaded so far; the next request asks for this plus one.
     */
    private int currentPage = 0;

    private int totalPageNumber = 1;

    private boolean loadingInProgress = false;

    private LoadMoreListener loadMoreListener;

    private View loadingView;

    public UpPagedItemListView(Context context) {
        super(context);
        initView(context);
    }

    public UpPagedItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpPagedItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.gh_loading_item, null);
        addHeaderView(loadingView);
        // AbsListView keeps a single scroll listener, so registering another from outside would
        // replace this one and stop page requests.
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the page count reaches the total the header is removed, and the header-count check
        // keeps it from being removed twice. Otherwise a request goes out when the first visible
        // position is 0 or 1, that is, the header or the row under it.
        if (totalPageNumber <= currentPage && getHeaderViewsCount() >= 1) {
            removeHeaderView(loadingView);
        } else if (totalPageNumber > currentPage && getFirstVisiblePosition() <= 1 && !loadingInProgress) {
            loadingInProgress = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(currentPage + 1);
            }
        }
    }

    public void onPageLoaded() {
        loadingInProgress = false;
        currentPage++;
        // For example, with a total of 3 the third call brings currentPage to 3 and drops the
        // header.
        if (currentPage >= totalPageNumber && getHeaderViewsCount() > 0) {
            removeHeaderView(loadingView);
        }
    }

    public void stopLoading() {
        loadingInProgress = false;
        if(currentPage >= totalPageNumber){
            removeHeaderView(loadingView);
        }
    }

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(int totalPageNumber) {
        this.totalPageNumber = totalPageNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
