/*
 * Cancels the owning DialogAsyncTask, allowing interruption, when its progress dialog is
 * cancelled.
 */
package com.talvetor.internet_hospital.base;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {

    final DialogAsyncTask task;

    TaskCancelListener(@SuppressWarnings("rawtypes") DialogAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }

}
