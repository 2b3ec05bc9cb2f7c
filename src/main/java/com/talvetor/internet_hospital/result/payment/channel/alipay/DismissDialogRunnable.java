/*
 * Closes an AlipayTask's dialog; posted via runOnUiThread before the payment screen launches.
 */
package com.talvetor.internet_hospital.result.payment.channel.alipay;

// 去除对话框(Dialog)
class DismissDialogRunnable implements Runnable {

    final AlipayTask task;

    DismissDialogRunnable(AlipayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.getDialog().dismiss();
    }

}
