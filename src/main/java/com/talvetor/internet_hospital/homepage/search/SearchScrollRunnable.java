package com.talvetor.internet_hospital.homepage.search;

/**
 * Puts the list back at the activity's saved firstVisibleItem after a page is appended.
 */
class SearchScrollRunnable implements Runnable {
    final SearchLoadTask task;

    SearchScrollRunnable(SearchLoadTask searchLoadTask) {
        this.task = searchLoadTask;
    }

    @Override
    public void run() {
        this.task.activity.listView.setSelection(this.task.activity.firstVisibleItem);
    }
}
