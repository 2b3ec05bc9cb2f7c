/*
 * Fast-login request sent under USER_FAST_LOGIN, carrying jid and token as JSON strings.
 */
package com.talvetor.echat.ss.common.protocol.biz.user;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录：jid 为 "用户ID/设备资源"，token 为登录令牌。
 */
public class UserFastLoginDO extends AbstractBizDO {

    private String jid;
    private String token;

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public MsgType getMsgType() {
        return MsgType.USER_FAST_LOGIN;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so an unset jid or token is left out
        // of the JSON rather than sent as null.
        json.put("jid", jid);
        json.put("token", token);
        return json;
    }
}
