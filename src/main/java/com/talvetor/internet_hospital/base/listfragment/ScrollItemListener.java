/*
 * A callback interface whose single method takes the same arguments as
 * AbsListView.OnScrollListener.onScroll.
 */
package com.talvetor.internet_hospital.base.listfragment;

import android.widget.AbsListView;

/**
 * Receives PagedItemListView's scroll events.
 */
public interface ScrollItemListener {

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount);

}
