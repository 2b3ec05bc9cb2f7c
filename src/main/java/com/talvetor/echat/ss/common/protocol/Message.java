/*
 * Generic envelope pairing a Header with a typed payload, the payload's JSON text in strData, and
 * two timestamps. toJSON serialises only the header and strData. The typed data object therefore
 * appears in the output only if it was mirrored into strData first, as ClientProxy.login does.
 */
package com.talvetor.echat.ss.common.protocol;

import com.talvetor.im.aidl.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Message<T> {
	
	protected Header header;
	protected T data;
	protected String strData;
	protected long currTs;
	protected long ts;
	
	public Class<?> getDataClass() {
		// Null when no payload has been set.
		return data == null ? null : data.getClass();
	}
	
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}
	public T getData() {
		return data;
	}
	public String getStrData() {
		return strData;
	}
	public void setData(T data) {
		this.data = data;
	}
	public void setStrData(String strData) {
		this.strData = strData;
	}
	
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("header", this.header);
		json.put("strData", this.strData);
		return json;
	}

	public String toJSONString() {
		JSONObject json = null;
			try {
				json = toJSON();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		return json.toString();
	}

	public long getCurrTs() {
		return currTs;
	}

	public void setCurrTs(long currTs) {
		this.currTs = currTs;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
