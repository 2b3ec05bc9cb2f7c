/*
 * Keeps the view on the row that was first before an older page was inserted above it. That row's
 * new index equals the number of items just added.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import com.talvetor.internet_hospital.base.listfragment.PageResult;

class ScrollToPositionRunnable implements Runnable {
    final MessageLoadCallback owner;
    final PageResult result;

    ScrollToPositionRunnable(MessageLoadCallback owner, PageResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.listView.setSelection(result.getItems().size());
    }
}
