/*
 * Query for the offline notices from startId to endId, sent under NOTICE_OFFLINE_QUERY. Both ids
 * stay 0 until they are set, and a 0 is still written as a number under "startId" and "endId".
 */
package com.talvetor.echat.ss.common.protocol.biz.notice;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线通知查询：取 startId 到 endId 之间的离线消息。
 */
public class NoticeOfflineQueryDO extends AbstractBizDO {

    private long startId;
    private long endId;

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    @Override
    public MsgType getMsgType() {
        return MsgType.NOTICE_OFFLINE_QUERY;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("startId", startId);
        json.put("endId", endId);
        return json;
    }
}
