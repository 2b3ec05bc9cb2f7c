/*
 * A ListView with a loading footer that asks a LoadMoreListener for the next page when scrolled
 * within two positions of the end, tracking currentPage against totalPageNumber. The owner resets
 * the counters on refresh and calls onPageLoaded or onLoadMoreFailed when a load ends; until then
 * the loadingMore flag stops onScroll from asking again. The same scroll callback also reports
 * reaching the top, the scroll offset and, for a registered hold and anchor view, whether the
 * anchor sits above the hold view's first recorded screen position.
 */
package com.talvetor.internet_hospital.base.listfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvetor.internet_hospital.R;

/**
 * 分页列表视图
 * 
 */
public class PagedItemListView extends ListView implements AbsListView.OnScrollListener {


    private LoadMoreListener loadMoreListener;
    private DirectionListener directionListener;
    private ScrollYListener scrollYListener;
    private ScrollItemListener scrollItemListener;
    private TopListener topListener;

    private volatile int currentPage = 0;
    private volatile int totalPageNumber = 1;
    private volatile int recordCount = 0;
    private boolean loadingMore = false;
    private View loadingFooter;
    private boolean pending = false;
    private View holdView;
    private View anchorView;
    /**
     * Screen y of holdView, captured on the first scroll after it is set; 0 means not yet
     * captured.
     */
    private int holdViewTop = 0;

    public PagedItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PagedItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PagedItemListView(Context context) {
        super(context);
        initView(context);
    }
    
    private void initView(Context context){
        loadingFooter = LayoutInflater.from(context).inflate(R.layout.gh_loading_item, null);
        // Added before any adapter is set, so the list wraps its adapter in HeaderViewListAdapter;
        // the footer cannot be selected.
        addFooterView(loadingFooter, null, false);
        // super is called since this view listens to its own scrolling.
        super.setOnScrollListener(this);
    }


    public void setHoldView(View holdView,View anchorView,DirectionListener listener){
        this.holdView = holdView;
        this.anchorView = anchorView;
        this.directionListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Once all pages are loaded the footer is removed; on that call no other listener is
        // notified.
        if (totalPageNumber <= currentPage && getFooterViewsCount() >= 1) {
            removeFooterView(loadingFooter);
        } else {
            // totalItemCount includes the footer; e.g. 20 rows plus footer give 21, so the request
            // for page currentPage + 1 fires once position 19 or later is visible.
            if (totalPageNumber > currentPage && getLastVisiblePosition() >= totalItemCount - 2
                    && !loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null)
                    loadMoreListener.OnLoadMore(currentPage + 1);
            }
            if(scrollItemListener != null){
                scrollItemListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if(firstVisibleItem == 0){
                // A first row whose top is at or below the list's top edge means the list is
                // scrolled fully up.
                if(view.getChildCount() > 0 && view.getChildAt(0).getTop()>=0 && topListener != null){
                    topListener.onTop();
                }
            }
            if(holdView != null && holdViewTop == 0){
                int[] location = new int[2];
                holdView.getLocationOnScreen(location);
                holdViewTop = location[1];
            }
            if(holdView != null && anchorView != null && directionListener != null){
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // true when the anchor's screen y is above the hold view's recorded y.
                if(holdViewTop > location[1]){
                    directionListener.onDirectionChanged(true);
                }else{
                    directionListener.onDirectionChanged(false);
                }
            }
            if(scrollYListener != null){
                scrollYListener.onScrollY(getScrollY());
            }
        }

    }

    public void setScorllY(ScrollYListener scrollYListener){
        this.scrollYListener = scrollYListener;
    }

    public void setScorllItem(ScrollItemListener scrollItemListener){
        this.scrollItemListener = scrollItemListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    public void onPageLoaded(){
        loadingMore = false;
        currentPage++;
        // e.g. with totalPageNumber 3, pages 1 and 2 keep the footer and page 3 removes it; a
        // footer removed earlier comes back if the total was raised.
        if(currentPage >= totalPageNumber && getFooterViewsCount() > 0 ){      
            removeFooterView(loadingFooter);
        }else if(currentPage < totalPageNumber && getFooterViewsCount() == 0 ){      
            addFooterView(loadingFooter, null, false);
        }
        
    }
    
    public void onLoadMoreFailed(){
        loadingMore = false;
        // The footer stays while pages remain, so scrolling near the end retries the request.
        if(currentPage >= totalPageNumber){
            removeFooterView(loadingFooter);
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

    public void setTotalPageNumber(int pageCount) {
        this.totalPageNumber = pageCount;
    }
    
    public int getCurrentPage(){
        return this.currentPage;
    }

    public void setCurrentPage(int index) {
        this.currentPage = index;
    }


    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e){
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        return super.dispatchTouchEvent(e);
    }

    public void setITopListener(TopListener iTopListener){
        this.topListener = iTopListener;
    }
}
