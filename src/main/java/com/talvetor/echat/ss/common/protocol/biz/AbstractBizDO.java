/*
 * Turns a business object into the JSON text that becomes a packet's strData. toJSONString catches
 * a JSONException from toJSON instead of passing it to the caller.
 */
package com.talvetor.echat.ss.common.protocol.biz;

import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务数据对象：知道自己的消息类型，并以 JSON 作为数据包的 strData 发送。
 */
public abstract class AbstractBizDO implements IBizDO {

    /**
     * PacketUtil.createDefaultPacket puts this type into the header.
     */
    public abstract MsgType getMsgType();

    public abstract JSONObject toJSON() throws JSONException;

    public String toJSONString() {
        try {
            return toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A failing toJSON gives an empty object, so the packet is still built but carries no
            // fields.
            return "{}";
        }
    }
}
