package com.talvetor.internet_hospital.base.listfragment;

/**
 * PagedItemListView reports whether the anchor view has scrolled above the hold view.
 */
public interface DirectionListener {

    public void onDirectionChanged(boolean above);

}
