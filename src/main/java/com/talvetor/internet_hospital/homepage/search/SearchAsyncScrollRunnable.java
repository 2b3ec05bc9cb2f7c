/*
 * Scrolls the search list back to the activity's stored first visible row; SearchLoadAsyncTask
 * posts it after appending a later page.
 */
package com.talvetor.internet_hospital.homepage.search;

class SearchAsyncScrollRunnable implements Runnable {
    final SearchLoadAsyncTask task;

    SearchAsyncScrollRunnable(SearchLoadAsyncTask searchLoadAsyncTask) {
        this.task = searchLoadAsyncTask;
    }

    @Override
    public void run() {
        this.task.activity.listView.setSelection(this.task.activity.firstVisibleItem);
    }
}
