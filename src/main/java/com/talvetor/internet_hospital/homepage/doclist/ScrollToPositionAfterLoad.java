/*
 * Posted by DocListLoadTask after appending a page; it moves the doctor list back to the
 * activity's saved first visible row.
 */
package com.talvetor.internet_hospital.homepage.doclist;

class ScrollToPositionAfterLoad implements Runnable {

    final DocListLoadTask task;

    ScrollToPositionAfterLoad(DocListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.docListView.setSelection(task.activity.scrollPosition);
    }
}
