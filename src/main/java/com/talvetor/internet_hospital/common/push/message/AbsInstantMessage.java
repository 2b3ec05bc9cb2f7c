/*
 * Turns a pushed protocol message into an InstantMessage and then into a BaseMessage. parseMessage
 * reads the JSON body, formats its date and fills fields from the nested context object according
 * to the module name. It returns this for four recognised modules and null for any other.
 * toBaseMessage picks a transfer type from the module and message type, then copies the parsed
 * fields into a new bean.
 */
package com.talvetor.internet_hospital.common.push.message;

import android.util.Base64;
import android.util.Log;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.internet_hospital.common.util.TimeUtils;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.server.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsInstantMessage implements InstantMessage {

	private static final long serialVersionUID = -6152459346452353931L;
	private String module;
	private String context;
	private String text;
	private String fromId;
	private String toId;
	private String date;
	private String sessionId;
	private long ts;
    private long currTs;
	private int messageType;
	/**
	 * Base64 of the re-serialized context object, set for each recognised module and passed on as
	 * the second extension column.
	 */
	private String encodedContext;
	private String expColumn;

	/**
	 * Fills this instance in place, so fields a module does not assign keep their earlier values,
	 * such as a fromId left by a previous imagetext message. getString throws JSONException when
	 * meetingId, orderId or consultId is absent.
	 */
	public InstantMessage parseMessage(Message<?> message) throws JSONException {
		JSONObject json = new JSONObject(message.getStrData());
		if (ServerConfig.logDebug) {
			Log.d("xmpp", "recv->" + json.toString());
		}

		module = json.isNull("module") ? "" : json.getString("module");
		date = json.optString("date", "");
		// The date arrives as a numeric string and is stored in formatted form.
		date = TimeUtils.formatTime(Long.valueOf(date));

		// the context is parsed for every module, including unsupported ones
		String contextJson = json.optString("context");
		JSONObject obj = new JSONObject(contextJson);

		if ("video_chat_msg".equals(module)) {
            context = contextJson;
			messageType = obj.optInt("messageStatus", 0);
			sessionId = obj.getString("meetingId");
			toId = obj.getString("orderId");
            ts = message.getTs();
            currTs = message.getCurrTs();
		}  else if ("cloud_diagnosis_imagetext_msg".equals(module)) {
			context = obj.optString("message", "");
			fromId = obj.optString("expertId");
			messageType = obj.optInt("type", 3);
			sessionId = obj.getString("consultId");
		} else if ("cloud_diagnosis_msg".equals(module)) {
			context = obj.optString("message", "");
			messageType = obj.optInt("messageType", 1);
			sessionId = obj.getString("orderId");
		} else if ("push_weiyi_message_ptp_detail".equals(module)) {
			context = json.optString("context");
		} else {
			return null;
		}
        
        if(obj != null){
        	encodedContext = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
        }
        
        return this;
	}
	
	@Override
	public boolean isText() {
		return module.equals("text");
	}

	@Override
	public String getText() {
		return text;
	}
	
	@Override
	public String getModule() {
		return module;
	}

	@Override
	public BaseMessage toBaseMessage() {
		BaseMessage bean = new BaseMessage();

		// Each chat module gets a transfer type for only one message type. A
		// cloud_diagnosis_imagetext_msg whose context omits type defaults to 3 and gets 17,
		// video_chat_msg with status 0 gets 10001, and cloud_diagnosis_msg with type 1 gets 1002.
		if ("cloud_diagnosis_imagetext_msg".equals(module)) {
			if (messageType == 3) {
				bean.setTransferType(17);
			}
		} else if ("video_chat_msg".equals(module)) {
			if (messageType == 0) {
				bean.setTransferType(10001);
			}
		} else if ("cloud_diagnosis_msg".equals(module)) {
			if (messageType == 1) {
				bean.setTransferType(1002);
			}
		} else if ("push_weiyi_message_ptp_detail".equals(module)) {
			bean.setTransferType(100001);
		}
		bean.setDate(date);
		bean.setContext(context);
		bean.setSessionId(sessionId);
		bean.setFromId(fromId);
		bean.setToId(toId);
		bean.set_expColumn(getExpColumn());
		bean.set_expColumn2(getEncodedContext());
		bean.setTs(ts);
		bean.setCurrTs(currTs);
		return bean;
	}


	public String getEncodedContext() {
		return encodedContext;
	}

	public String getExpColumn() {
		return expColumn;
	}

}
