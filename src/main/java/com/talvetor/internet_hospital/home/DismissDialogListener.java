/*
 * Dialog button handler that closes the clicked dialog and does nothing else.
 */
package com.talvetor.internet_hospital.home;

import android.content.DialogInterface;

/**
 * 关闭对话框监听事件
 * 
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final VersionCheckTask owner;

	DismissDialogListener(VersionCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
