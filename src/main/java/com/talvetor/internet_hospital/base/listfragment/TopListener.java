package com.talvetor.internet_hospital.base.listfragment;

/**
 * Called when PagedItemListView is scrolled to its top.
 */
public interface TopListener {

    public void onTop();

}
