package com.talvetor.internet_hospital.base.listfragment;

/**
 * PagedItemListView calls this with currentPage + 1 when its bottom is reached.
 */
public interface LoadMoreListener {

    /**
     * @param page number of the next page to load
     */
    public void OnLoadMore(int page);

}
