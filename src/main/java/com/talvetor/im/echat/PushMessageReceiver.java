/*
 * Routes three broadcasts. Pushed messages from AsyncEChatServer.dispatch go to MessageManager,
 * boot completion starts ReceiverService, and the forced-logout broadcast runs a LogoutTask with
 * the injected HospitalApi.
 */
package com.talvetor.im.echat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import roboguice.receiver.RoboBroadcastReceiver;

/**
 * 接受<b>后台推送</b>发过来的message
 * 
 */
public class PushMessageReceiver extends RoboBroadcastReceiver {

	/**
	 * Filled in by RoboGuice injection through RoboBroadcastReceiver before handleReceive runs.
	 */
	@Inject
	private HospitalApi mStub;

	@Override
	protected void handleReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d("PushMessageReceiver", action);
		if ("com.talvetor.internet_hospital.receiver".equals(action)) {
			// 实现BroadCast跨程序传播可序列化的东西
			Object bundle = intent.getSerializableExtra("pushMessage");
			BaseMessage message = (BaseMessage) bundle;
			MessageManager.getInstance(context).dispatch(message);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Intent service = new Intent(context, ReceiverService.class);
			context.startService(service);
		} else if (intent.getAction().equals("broadcast_xmpp_logout")) {

			// 出现用户被强迫下线情况
			LogoutTask task = new LogoutTask(this, context, mStub);
			task.execute();

		}
	}

}
