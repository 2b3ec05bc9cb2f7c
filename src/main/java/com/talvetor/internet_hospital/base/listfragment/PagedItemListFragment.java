/*
 * Pages Loader results into a PagedItemListView: the view calls OnLoadMore when scrolled near its
 * end, refresh starts over from page 0, and both restart loader 0. onLoadFinished appends to items
 * or replaces them, chosen by mIsLoadingMore, then calls onPageLoaded so the view advances its
 * page counter and updates its footer. Which of the progress bar, list and empty view is visible
 * follows the listShown rules of setListShown, and setEmptyView can swap the empty text for a
 * custom view. Hold views and scroll listeners are passed through to the list view.
 */
package com.talvetor.internet_hospital.base.listfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.util.ViewAnimUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表Fragment
 * 
 * @param <E>
 *            元素类型
 */
public abstract class PagedItemListFragment<E> extends BaseFragment
        implements LoaderCallbacks<List<E>>,
        AdapterView.OnItemLongClickListener, LoadMoreListener {

    private static final String TAG = "PagedItemListFragment";
    protected List<E> items = new ArrayList<E>();
    protected boolean listShown;
    protected PagedItemListView listView;
    protected LinearLayout holdView;
    protected ProgressBar progressBar;
    protected View emptyView;
    protected TextView emptyTextView;
    protected LinearLayout emptyViewLayout;
    /**
     * Set by OnLoadMore and cleared by refresh; it selects append over replace and holds back
     * onRefreshComplete.
     */
    protected boolean mIsLoadingMore = false;
    private RefreshListener mRefreshListener;
    /**
     * The last result merged into items, so a redelivery of the same result is not merged again.
     */
    private List<E> mLastLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated; items kept from an earlier view are shown at once without
        // animation.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.gh_paged_item_list, parent, false);
    }

    @Override
    public void onDestroyView() {
        listShown = false;
        emptyTextView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialisation
        listView = (PagedItemListView) view.findViewById(android.R.id.list);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new PagedItemClickListener(this));
        listView.setOnItemLongClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.paged_loading);

        // emptyView starts as the text view; setEmptyView may later point it at emptyViewLayout.
        emptyView = emptyTextView = (TextView) view
                .findViewById(android.R.id.empty);
        emptyViewLayout = (LinearLayout) view.findViewById(R.id.emptyview_layout);
        holdView = (LinearLayout)view.findViewById(R.id.paged_hold);


        // Configuration
        configureList(getActivity(), getListView());

        // Data download
        getLoaderManager().initLoader(0, null, this);
    }

    public void setHoldView(View view,View anchorView,DirectionListener listener){
        // holdView exists only after onViewCreated; each call adds one more child to the same
        // container.
        holdView.addView(view);
        listView.setHoldView(holdView, anchorView,listener);
    }

    public void setFullHoldView(View view,View anchorView,DirectionListener listener){
        // -1 is MATCH_PARENT for both sizes, so the view fills the container, and the white
        // background hides the rows behind it.
        ViewGroup.LayoutParams rparam = new ViewGroup.LayoutParams(-1,-1);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        holdView.addView(view, rparam);
        listView.setHoldView(holdView, anchorView,listener);
    }

    public void setScrollYListener(ScrollYListener listener){
        listView.setScorllY(listener);
    }

    /**
     * Configure list. Subclasses should over-ride to change visual properties.
     *
     * @param activity
     * @param listView
     */
    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));
    }

    protected abstract BaseListAdapter<E> createAdapter(List<E> items);

    public void refresh() {
        // Data download
        if (!getLoaderManager().hasRunningLoaders()) {
            // Resetting to page 0 of 1 means the next onPageLoaded makes it page 1 of 1 and drops
            // the footer unless the total is raised meanwhile; clearing mIsLoadingMore makes the
            // result replace items.
            mIsLoadingMore = false;
            listView.setTotalPageNumber(1);
            listView.setCurrentPage(0);
            getLoaderManager().restartLoader(0, null, this);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }
    }

    @Override
    public void OnLoadMore(int index) {
        // The page index is not passed on; the loader is only restarted, and a request made while
        // a load runs is dropped.
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = true;
            getLoaderManager().restartLoader(0, null, this);
        }

    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader,
                               List<E> items) {

        Exception exception = getException(loader);

        if (exception != null) {
            // On error the page counter does not advance and onRefreshComplete is not called;
            // while pages remain, scrolling can ask for the same page again.
            getListView().onLoadMoreFailed();
            setEmptyText(ExceptionMessages.getErrorMessage(exception));
            showList();
        } else {
            // A null result leaves items unchanged but still counts as a loaded page below.
            // A redelivered result is not merged again.
            boolean redelivered = items != null && items == mLastLoaded;
            // e.g. with 20 items shown, a load-more result of 10 gives 30 items, while a refresh
            // result of 10 gives 10.
            if (items != null && !redelivered) {
                mLastLoaded = items;
                if (mIsLoadingMore) {
                    this.items.addAll(items);
                } else {
                    this.items.clear();
                    this.items.addAll(items);
                }
            }
            setEmptyText(getNoDataIndication());
            // Called for every successful delivery, including a null or redelivered result, so
            // each one advances currentPage by one.
            getListView().onPageLoaded();
            getListAdapter().setItems(this.items);

            showList();

            // Only a refresh, not a load-more, ends the refresh indicator.
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {

    }

    public void setRefreshListener(RefreshListener l) {
        mRefreshListener = l;
    }

    /**
     * Show list always animating
     */
    protected void showList() {
        setListShown(true, isResumed());
    }

    /**
     * Show error
     *
     * @param label
     */
    protected void showError(Exception e, int label) {
        ToastUtils.showToastById(getActivity(), label);
    }

    /**
     * Get exception from loader
     *
     * @param loader
     * @return exception, or null if none
     */
    protected Exception getException(
            Loader<List<E>> loader) {
        if (loader instanceof BaseListLoader)
            return ((BaseListLoader) loader).getException();
        else
            return null;
    }

    /**
     * @return text to display when list is empty
     */
    protected abstract String getNoDataIndication();

    public PagedItemListView getListView() {
        return listView;
    }

    @SuppressWarnings("unchecked")
    protected BaseListAdapter<E> getListAdapter() {
        if (listView == null)
            return null;

        // The footer added in PagedItemListView's constructor exists before configureList sets the
        // adapter, so ListView wraps it in HeaderViewListAdapter; this cast depends on that.
        return (BaseListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter();
    }

    protected PagedItemListFragment<E> setListAdapter(BaseListAdapter<E> adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    protected PagedItemListFragment<E> fadeIn(View view, boolean animate) {
        if (view != null) {
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            else
                view.clearAnimation();
        }
        return this;
    }

    protected PagedItemListFragment<E> show(View view) {
        ViewAnimUtils.setHidden(view, false);
        return this;
    }

    protected PagedItemListFragment<E> hide(View view) {
        ViewAnimUtils.setHidden(view, true);
        return this;
    }

    public PagedItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * Set list shown or progress bar
     *
     * @param shown
     * @param animate
     * @return this list fragment
     */
    public PagedItemListFragment<E> setListShown(boolean shown,
                                                 boolean animate) {
        if (!isUsable())
            return this;

        // With no change of state only the list-or-empty choice is redone, without animation;
        // emptyView may be the text or the custom layout.
        if (shown == listShown) {
            if (shown)
                if (items.isEmpty())
                    hide(listView).show(emptyView);
                else
                    hide(emptyView).show(listView);
            return this;
        }
        listShown = shown;
        // The first switch to shown hides the progress bar and fades in the list, or the empty
        // view when items is empty.
        if (shown)
            if (!items.isEmpty())
                hide(progressBar).hide(emptyView).fadeIn(listView, animate)
                        .show(listView);
            else
                hide(progressBar).hide(listView).fadeIn(emptyView, animate)
                        .show(emptyView);
        else
            hide(listView).hide(emptyView).show(progressBar);
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(String text) {
        if (emptyTextView != null)
            emptyTextView.setText(text);
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(int resId) {
        if (emptyTextView != null)
            emptyTextView.setText(resId);
        return this;
    }

    protected PagedItemListFragment<E> setEmptyView(View empty) {
        if(empty != null){
            // The old empty view's visibility is copied to the new one so the swap does not change
            // what is on screen; setListShown then toggles whichever view emptyView points to.
            emptyTextView.setVisibility(View.GONE);
            emptyViewLayout.setVisibility(emptyView.getVisibility());
            emptyViewLayout.removeAllViews();
            LinearLayout.LayoutParams rparam = new LinearLayout.LayoutParams(-1, -1);
            emptyViewLayout.addView(empty, rparam);
            emptyView = emptyViewLayout;
        }else{
            emptyViewLayout.setVisibility(View.GONE);
            emptyTextView.setVisibility(emptyView.getVisibility());
            emptyView = emptyTextView;
        }
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Override to handle a list item click
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    protected boolean isUsable() {
        return getActivity() != null;
    }

}
