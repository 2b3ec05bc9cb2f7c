package com.talvetor.internet_hospital.base.listfragment;

/**
 * Receives PagedItemListView's scroll y on each scroll.
 */
public interface ScrollYListener {

    public void onScrollY(int scrollY);

}
