package com.talvetor.internet_hospital.consult.base.uppage;

/**
 * UpPagedItemListView calls this with currentPage + 1 when its top is reached.
 */
public interface LoadMoreListener {

    /**
     *
     * @param currentPage number of the next page to load
     */
    public void onLoadMore(int currentPage) ;

}
