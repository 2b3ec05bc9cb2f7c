/*
 * Forwards send-message broadcasts to ReceiverService with the same action and extras, where
 * onStartCommand turns them into outbound messages. On boot it starts both ReceiverService and
 * EChatService.
 */
package com.talvetor.im.echat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetor.echat.util.EChatConfig;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.subject.EChatService;

public class PushReceiver extends BroadcastReceiver {
	public PushReceiver() {
		Log.v("PushReceiver", "start~");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug("PushReceiver", "echat--->onReceive()方法");
		Log.d("PushReceiver", intent.getAction());
		String action=intent.getAction();
		if(action.equals(EChatConfig.SEND_MSG_BROAD)){
		// The extras are copied so that HEADER_AIDL and MESSAGE_AIDL reach
		// ReceiverService.dispatchMessage.
		context.startService(new Intent(context, ReceiverService.class).setAction(intent.getAction()).putExtras(intent.getExtras()));
		}
		else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			context.startService(new Intent(context, ReceiverService.class));
			context.startService(new Intent(context, EChatService.class));
			Log.v("PushReceiver", "startService");
		}
	}

	
}
