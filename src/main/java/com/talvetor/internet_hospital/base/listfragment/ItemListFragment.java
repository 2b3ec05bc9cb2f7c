/*
 * Shows a list filled by a support Loader, switching between a progress bar, the list, and an
 * empty or error text. onViewCreated binds the views, lets configureList set an adapter over items
 * and starts loader 0; onLoadFinished replaces items or shows the loader's error, then showList
 * picks the visible view through setListShown. The listShown flag records whether the progress
 * phase is over. refresh restarts the same loader and tells a RefreshListener when it begins and
 * ends, and onDestroyView drops the view references and resets listShown so a new view starts in
 * the progress state.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.util.ViewAnimUtils;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Fragment
 * 
 * @param <E>
 *            元素类型
 */
public abstract class ItemListFragment<E> extends RoboSherlockFragment
        implements LoaderCallbacks<List<E>> {

    private static final String TAG = "ItemListFragment";
    /**
     * Replaced, not copied into, when a load succeeds; the adapter gets the new list through
     * setItems.
     */
    protected List<E> items = new ArrayList<E>();
    protected boolean listShown;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected TextView emptyView;
    private RefreshListener mRefreshListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated; if items survived from an earlier view, the list shows at once
        // without animation instead of waiting for the loader.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_item_list, parent, false);
    }

    @Override
    public void onDestroyView() {
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialisation
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // progressBar and emptyView are found before configureList and the loader start, because
        // setListShown and setEmptyText use them.
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);

        emptyView = (TextView) view.findViewById(android.R.id.empty);

        // Configuration
        configureList(getActivity(), getListView());

        // Data download
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Configure list. Subclasses should over-ride to change visual properties.
     * 
     * @param activity
     * @param listView
     */
    protected void configureList(Activity activity, ListView listView) {
        // The adapter is built once over the current items; later loads hand it a new list through
        // setItems rather than building another adapter.
        listView.setAdapter(createAdapter(items));
    }

    protected abstract BaseListAdapter<E> createAdapter(List<E> items);

    @Override
    public void onLoadFinished(Loader<List<E>> loader,
            List<E> items) {
        // On error the old items and adapter contents are kept and only the empty text carries the
        // message; that text is visible only if items is empty.
        Exception exception = getException(loader);
        if (exception != null) {
            setEmptyText(ExceptionMessages.getErrorMessage(exception));
        } else {
            setEmptyText(getNoDataIndication());
            this.items = items;
            getListAdapter().setItems(this.items);
        }
        // Both paths end here, so a failed load still ends the progress state and the refresh
        // indicator.
        showList();

        if (mRefreshListener != null) {
            mRefreshListener.onRefreshComplete();
        }
    }
    
    public void refresh() {
        // Data download
        if (!getLoaderManager().hasRunningLoaders()) {
            getLoaderManager().restartLoader(0, null, this);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Show list always animating
     */
    protected void showList() {
        // Fades in only when the fragment is resumed, so a result delivered before resume appears
        // without animation.
        setListShown(true, isResumed());
    }

    /**
     * Show error
     * 
     * @param e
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
        // Loaders other than BaseListLoader never report an error here.
        if (loader instanceof BaseListLoader)
            return ((BaseListLoader) loader).getException();
        else
            return null;
    }

    /**
     * @return text to display when list is empty
     */
    protected abstract String getNoDataIndication();

    public ListView getListView() {
        return listView;
    }

    @SuppressWarnings("unchecked")
    protected BaseListAdapter<E> getListAdapter() {
        if (listView == null)
            return null;

        // A list with header or footer views wraps its adapter in HeaderViewListAdapter, so the
        // BaseListAdapter is unwrapped from it.
        if (listView.getAdapter() instanceof HeaderViewListAdapter)
            return (BaseListAdapter<E>) ((HeaderViewListAdapter) listView
                    .getAdapter()).getWrappedAdapter();
        else
            return (BaseListAdapter<E>) listView.getAdapter();
    }

    protected ItemListFragment<E> setListAdapter(BaseListAdapter<E> adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    private ItemListFragment<E> fadeIn(View view, boolean animate) {
        if (view != null) {
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            else
                view.clearAnimation();
        }
        return this;
    }

    private ItemListFragment<E> show(View view) {
        ViewAnimUtils.setHidden(view, false);
        return this;
    }

    private ItemListFragment<E> hide(View view) {
        ViewAnimUtils.setHidden(view, true);
        return this;
    }

    public ItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * Set list shown or progress bar
     * 
     * @param shown
     * @param animate
     * @return this list fragment
     */
    public ItemListFragment<E> setListShown(boolean shown, boolean animate) {
        // Does nothing once the fragment has no activity.
        if (!isUsable())
            return this;

        // With no change of state only the list-or-empty choice is redone, without animation and
        // without touching the progress bar; e.g. a refresh returning 0 items after the list was
        // shown hides the list and shows the empty text.
        if (shown == listShown) {
            if (shown)
                if (items.isEmpty())
                    hide(listView).show(emptyView);
                else
                    hide(emptyView).show(listView);
            return this;
        }
        listShown = shown;
        // On the first switch to shown the progress bar is hidden and the list, or the empty text
        // when items is empty, fades in; switching to hidden leaves only the progress bar.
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

    protected ItemListFragment<E> setEmptyText(String text) {
        // After onDestroyView the view is gone and the text is dropped.
        if (emptyView != null)
            emptyView.setText(text);
        return this;
    }

    protected ItemListFragment<E> setEmptyText(int resId) {
        if (emptyView != null)
            emptyView.setText(resId);
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Override to handle a list item click
    }

    protected boolean isUsable() {
        return getActivity() != null;
    }
}
