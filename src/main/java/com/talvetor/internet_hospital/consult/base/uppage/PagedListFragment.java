/*
 * Base fragment for a list that loads page by page through one loader with id 0, fetching older
 * pages as the user scrolls toward the top. The list view calls onLoadMore when its loading header
 * comes into view, and the loader restarts. onDataLoaded then puts the result at the front of the
 * shared items list, tells the list view a page arrived and pushes items into the adapter. refresh
 * restarts the same loader with the paging counters reset, so the list is replaced when the data
 * arrives. setContentShown switches among the loading bar, the list and the empty text.
 */
package com.talvetor.internet_hospital.consult.base.uppage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.base.listfragment.BaseListLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListFragment<E> extends BaseFragment implements
        LoaderManager.LoaderCallbacks, LoadMoreListener {

    /**
     * Outlives the view: onDestroyView drops only view references, so loaded rows survive a view
     * rebuild.
     */
    protected List<E> items = new ArrayList();
    protected UpPagedItemListView listView;
    protected TextView emptyView;
    protected ProgressBar loadingBar;
    protected boolean listShown;
    /**
     * Chooses, in onDataLoaded, between adding to items (true, a page request) and replacing them
     * (false, the first load or a refresh).
     */
    protected boolean loadingMore = false;
    private com.talvetor.internet_hospital.base.listfragment.RefreshListener refreshListener;

    protected abstract BaseListAdapter<E> createAdapter(List<E> items);

    public void onLoadFinished(Loader loader, Object data) {
        onDataLoaded(loader, (List) data);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows kept from before a view rebuild are shown at once, with no fade.
        if (!this.items.isEmpty())
            setContentShown(true, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.gh_up_paged_item_list, container, false);
    }

    public void onDestroyView() {
        // Resetting listShown makes the next setContentShown(true) run the full transition instead
        // of only swapping the list and empty views.
        this.listShown = false;
        this.emptyView = null;
        this.loadingBar = null;
        this.listView = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView = ((UpPagedItemListView) view.findViewById(R.id.up_list));
        this.listView.setLoadMoreListener(this);
        this.listView.setOnItemClickListener(new PagedItemClickListener(this));

        this.loadingBar = ((ProgressBar) view.findViewById(R.id.paged_loading));
        this.emptyView = ((TextView) view.findViewById(android.R.id.empty));

        // The adapter is attached before the loader starts, so getAdapter can find it when results
        // arrive.
        setupAdapter(getActivity(), getListView());

        getLoaderManager().initLoader(0, null, this);
    }

    protected void setupAdapter(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));
    }

    public void refresh() {
        // Skipped while any loader runs, so a refresh never overlaps a page request.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        loadingMore = false;
        // With the total at 1 and the page at 0, the load that follows moves the page count to 1
        // and removes the loading header, unless setTotalPageNumber raises the total first.
        listView.setTotalPageNumber(1);
        listView.setCurrentPage(0);
        getLoaderManager().restartLoader(0, null, this);
        if(refreshListener != null){
            refreshListener.onRefreshBegin();
        }
    }

    @Override
    public void onLoadMore(int currentPage) {
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        loadingMore = true;
        getLoaderManager().restartLoader(0, null, this);
    }

    public void onDataLoaded(Loader<List<E>> loader,
                             List<E> list) {

        // On a loader error, the list view's loading flag is cleared so the next scroll to the top
        // can retry, and a fixed error message goes into the empty view.
        if (getLoaderError(loader) != null) {
            getListView().stopLoading();
            setEmptyText("系统异常");
            updateContentState();
            return;
        }

        if (!loadingMore) {
            items.clear();
        }

        if (list != null) {
            // Inserting at index 0 puts each newly loaded page above the rows already shown; for
            // example rows [c, d] followed by a page [a, b] become [a, b, c, d].
            items.addAll(0, list);
        }

        setEmptyText(getEmptyText());

        getListView().onPageLoaded();

        getAdapter().setItems(items);
        if (list != null) {
            // Selects the last row of the new batch, so after a page is added at the front the
            // view stays just above the rows that were on screen.
            getListView().setSelection(list.size() - 1);
        }
        updateContentState();

        if(refreshListener != null){
            if(!loadingMore){
                refreshListener.onRefreshComplete();
            }
        }
    }

    public void onLoaderReset(Loader loader) {
    }

    protected void updateContentState() {
        setContentShown(true, isResumed());
    }

    protected Exception getLoaderError(Loader<List<E>> loader) {
        // Only a BaseListLoader carries an exception; any other loader is treated as error-free.
        return loader instanceof BaseListLoader ? ((BaseListLoader) loader).getException()
                : null;
    }

    protected abstract String getEmptyText();

    public UpPagedItemListView getListView() {
        return this.listView;
    }

    protected BaseListAdapter<E> getAdapter() {
        // The loading header added by UpPagedItemListView makes ListView wrap the adapter in a
        // HeaderViewListAdapter, so the real adapter is unwrapped here.
        return listView != null ? (BaseListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter() : null;
    }

    private PagedListFragment<E> animateView(View view, boolean animate) {
        if (view != null) {
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            else {
                view.clearAnimation();
            }
        }
        return this;
    }

    private PagedListFragment<E> showView(View view) {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    private PagedListFragment<E> hideView(View view) {
        view.setVisibility(View.GONE);
        return this;
    }

    public PagedListFragment<E> setContentShown(boolean shown, boolean animate) {
        if (!isActivityAttached()) {
            return this;
        }

        // No state change: when already shown, only the choice between the list and the empty view
        // is updated, for instance after items became empty.
        if (shown == this.listShown) {
            if (shown) {
                if (this.items.isEmpty())
                    hideView(this.listView).showView(this.emptyView);
                else
                    hideView(this.emptyView).showView(this.listView);
            }
            return this;
        }

        this.listShown = shown;

        // When first shown, the loading bar goes away and either the list or the empty view fades
        // in, depending on whether items holds rows; hiding brings back only the loading bar.
        if (shown)
            if (!this.items.isEmpty())
                hideView(this.loadingBar).hideView(this.emptyView)
                        .animateView(this.listView, animate)
                        .showView(this.listView);
            else
                hideView(this.loadingBar).hideView(this.listView)
                        .animateView(this.emptyView, animate)
                        .showView(this.emptyView);
        else {
            hideView(this.listView).hideView(this.emptyView)
                    .showView(this.loadingBar);
        }

        return this;
    }

    protected PagedListFragment<E> setEmptyText(String empty) {
        if (this.emptyView != null)
            this.emptyView.setText(empty);
        return this;
    }

    public void onItemClicked(ListView listView, View view, int position,
                              long id) {
    }

    protected boolean isActivityAttached() {
        return getActivity() != null;
    }

}
