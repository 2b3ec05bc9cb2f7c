/*
 * Sends one consulting message to the server on a background thread while keeping a local copy in
 * the message store. Before the request, onPreExecute stores the message with a consult time one
 * second after the consult's latest stored time and tells the listener it started. call then posts
 * it through the API and deletes the local copy once the request returns. On failure the message
 * is stored again through saveMessage with state 4 before the listener hears of the error.
 */
package com.talvetor.internet_hospital.consult.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.common.util.TimeUtils;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class SendConsultMessageTask extends RoboAsyncTask<ConsultingMessage> {

	@Inject
	HospitalApi api;

	private MessageStore messageDao;
	private ConsultingMessage message;
	private ConsultSendListener listener;
	/**
	 * Row id the store returned for the local copy. It stays 0 until onPreExecute runs, and
	 * sendMessage deletes the copy only when it is positive.
	 */
	private long messageId = 0;
	private long consultId = 0;
	
	private Context context;
	
	public SendConsultMessageTask(Context context, ConsultingMessage message, ConsultSendListener listener) {
		super(context);
		messageDao = MessageStore.getInstance(context);
		this.context = context;
		this.message = message;
		this.listener = listener;
	}
	
	/**
	 * Runs before call. consultId must be set before saveMessage, because saveMessage looks up the
	 * latest stored time by it.
	 */
	protected void onPreExecute() {
		consultId = message.getConsultId();
		messageId = saveMessage(message);
		message.setId(messageId);
		listener.onStart();
	}

	public ConsultingMessage sendMessage() throws OperationFailedException,
			JSONException {
		ConsultingMessage consultingSendMessage = api
				.sendConsultingMessage(message);
		if (messageId > 0) {
			markSent(messageId);
		}
		return consultingSendMessage;
	}

	@Override
	protected void onException(Exception e) {
		// saveMessage recomputes the consult time, so the failed message gets a fresh timestamp
		// one second after the latest stored one.
		message.setState(4);
		saveMessage(message);
		listener.onError(e);
	}

	@Override
	protected void onSuccess(ConsultingMessage msg)
			throws Exception {
		super.onSuccess(msg);
		listener.onSuccess();
	}

	@Override
	public ConsultingMessage call() throws OperationFailedException,
			JSONException {
		return sendMessage();
	}

	/**
	 * Stamps the message with the next consult time, persists it, and returns the store's id for
	 * it.
	 */
	private long saveMessage(ConsultingMessage message) {
		String time = 
				messageDao.getLatestConsultTime(consultId);
		String consultDateTime = computeConsultTime(time);
		message.setConsultDateTime(consultDateTime);
		return messageDao.saveConsultingMessage(message);
	}

	private void markSent(long messageId) {
		messageDao.deleteConsultingMessage(messageId);
	}
	
	/**
	 * Keeps consult times rising per consult. With no stored time it uses the current clock;
	 * otherwise it adds one second to the latest time, so 12:00:59 becomes 12:01:00.
	 */
	private String computeConsultTime(String lastConsultTime) {
		
		if (lastConsultTime == null || "".equals(lastConsultTime)) {
			long currentTime = System.currentTimeMillis();
			return TimeUtils.format(currentTime);
		} else {
			Date lastDate = TimeUtils.parse(lastConsultTime);
			Calendar current = new GregorianCalendar();
			current.setTime(lastDate);
			current.add(Calendar.SECOND, 1);
			long newTime = current.getTime().getTime();
			return TimeUtils.format(newTime);
		}
	}
}
