/*
 * Selects the last row after page 1 loads. It is posted only when the list is non-empty, so the
 * index is at least zero.
 */
package com.talvetor.internet_hospital.my.systemmessage;

class ScrollToLastRunnable implements Runnable {
    final MessageLoadCallback owner;

    ScrollToLastRunnable(MessageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.listView.setSelection(owner.activity.messages.getItems().size() - 1);
    }
}
