/*
 * A local binder returned by ReceiverService.onBind that only holds the service reference for
 * callers in the same process.
 */
package com.talvetor.im.echat;

import android.os.Binder;

public class ReceiverBinder extends Binder {

	final ReceiverService service;

	public ReceiverBinder(ReceiverService s) {
		service = s;
	}

}
