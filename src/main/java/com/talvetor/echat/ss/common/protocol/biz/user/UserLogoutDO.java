/*
 * Logout request in which only the USER_LOGOUT type matters; toJSON returns an empty object, so
 * strData is "{}".
 */
package com.talvetor.echat.ss.common.protocol.biz.user;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销，没有业务字段。
 */
public class UserLogoutDO extends AbstractBizDO {

    @Override
    public MsgType getMsgType() {
        return MsgType.USER_LOGOUT;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return new JSONObject();
    }
}
