/*
 * Posted by DocListRefreshTask after appending a page; it scrolls the doctor list to the
 * activity's saved first visible row, scrollPosition.
 */
package com.talvetor.internet_hospital.homepage.doclist;

class ScrollToPositionAfterRefresh implements Runnable {

    final DocListRefreshTask task;

    ScrollToPositionAfterRefresh(DocListRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.docListView.setSelection(task.activity.scrollPosition);
    }
}
