/*
 * Maps each protocol message kind to a numeric code that is carried as a short. The constructor
 * narrows each int code to a short. valueof turns a received code back into a constant by scanning
 * every constant, and throws on a code it doesn't know. isS2sMsg classifies a raw code as
 * server-to-server by numeric range alone, without looking up any constant. Declaration order
 * doesn't follow numeric order, and nothing here depends on that order.
 */
package com.talvetor.echat.ss.common.protocol.constant;

/**
 * 消息协议类型
 */
public enum MsgType {
    /**
     * Codes must stay unique: valueof returns the first constant whose code matches, so a later
     * constant with a repeated code could never be found by its code.
     */
    ACK(1),
    COMMON_RESULT(100),
    COMMON_CONNECT_AUTH(200),

    USER_FAST_LOGIN(1000),
    USER_LOGOUT(1002),
    USER_S2S_REPEAT_LOGIN(1005),
    LOGIN_RESULT(3),
    LOGOUT_RESULT(5),
    REPEAT_LOGIN(6),

    CHAT(2000),
    CHAT_QUERY_HISTORY(2001),
    CHAT_QUERY_HISTORY_RESULT(2002),

    CHAT_OFFLINE(2003),
    CHAT_OFFLINE_RESULT(2004),
    CHAT_OFFLINE_QUERY(2005),
    CHAT_OFFLINE_QUERY_RESULT(2006),

    FRIENDS_APPLY(3000),
    FRIENDS_APPLY_NOTICE(3002),
    FRIENDS_APPLY_ACCEPT(3003),
    FRIENDS_APPLY_ACCEPT_NOTICE(3004),
    FRIENDS_GROUP_SORT_UPDATE(3007),
    FRIENDS_GROUP_ADD(3009),
    FRIENDS_GROUP_UPDATE(3013),
    FRIENDS_GROUP_DELETE(3011),
    FRIENDS_LIST_BY_GROUPID(3005),
    FRIENDS_LIST_BY_GROUPID_RESULT(3006),
    FRIENDS_GROUP_LIST(3019),
    FRIENDS_GROUP_LIST_RESULT(3020),
    FRIENDS_DELETE(3030),
    FRIENDS_GROUP_CHANGE(3038),
    FRIENDS_GROUP_RELATION_ADD(3040),
    FRIENDS_GROUP_RELATION_DELETE(3042),
    FRIENDS_APPLY_QUERY(3043),
    FRIENDS_APPLY_QUERY_RESULT(3044),
    FRIENDS_LIST(3045),
    FRIENDS_APPLY_STATUS(3047),
    FRIENDS_APPLY_STATUS_RESULT(3048),
    FRIEND_SHIELD(3049),
    FRIEND_APPLY_LIST(3050),
    FRIEND_APPLY_LIST_RESULT(3051),

    GROUP_ADD(4000),
    GROUP_ADD_RESULT(4001),
    GROUP_MEM_LIST(4002),
    GROUP_MEM_LIST_RESULT(4003),
    GROUP_MSG(4004),
    GROUP_HIS(4005),
    GROUP_HIS_RESULT(4006),
    GROUP_CREATE(4007),
    GROUP_CREATE__RESULT(4008),
    GROUP_LIST(4009),
    GROUP_LIST_RESULT(4010),
    GROUP_ADD_NOTIFY(4011),
    GROUP_QUIT(4012),
    GROUP_QUIT_RESULT(4013),
    GROUP_DEL_MEM(4014),
    GROUP_DEL_MEM_RESULT(4015),
    GROUP_UPDATE(4016),
    GROUP_UPDATE_RESULT(4017),
    GROUP_SHIELD(4018),
    GROUP_SHIELD_RESULT(4019),
    GROUP_DEL_MEM_NOTIFY(4022),
    GROUP_MEM_QUIT_NOTIFY(4021),
    GROUP_OFFLINE_MSG(4030),
    GROUP_OFFLINE_MSG_RESULT(4031),
    GROUP_OFFLINE_MSG_QUERY(4032),
    GROUP_OFFLINE_MSG_QUERY_RESULT(4033),

    GROUP_QUERY(4034),
    GROUP_QUERY_RESULT(4035),

    GROUP_QUIT_NOTICE(4036),
    GROUP_DEL_MEM_NOTICE(4037),
    GROUP_CREATE_NOTICE(4038),
    GROUP_ADD_NOTICE(4039),

    GROUP_MSG_S2S(4023),

    /**
     * 发布号
     */
    PUB_CREATE(5000),
    PUB_CREATE_RESULT(5001),
    PUB_DELETE(5002),
    PUB_PUBLISH(5004),
    PUB_DEL_CONTENT(5005),

    PUB_CONTENTS_REQ(5006),
    PUB_CONTENTS_RESULT(5007),

    PUB_ADD_USER(5008),
    PUB_DELETE_USER(5010),

    PUB_USER_LIST_REQ(5012),
    PUB_USER_LIST_RESULT(5013),

    PUB_CHECK_USER_REQ(5014),
    PUB_CHECK_USER_RESULT(5015),

    PUB_QUERY_NODES_REQ(5016), //查询原数据的节点信息
    PUB_QUERY_NODES_RESULT(5017),

    PUB_PUSH_OFFLINE(5018),

    NOTICE_FORCE_CLOSE_CONNECTION(9000),
    NOTICE_UN_AUTH(9001),
    NOTICE_COMMON(9002),
    NOTICE_OFFLINE(9003),
    NOTICE_OFFLINE_RESULT(9004),
    NOTICE_OFFLINE_QUERY(9005),
    NOTICE_OFFLINE_QUERY_RESULT(9006),

    PUSH_REQ(6000),
    PUSH_RESULT(6001),

    //S2S接口
    S2S_USER_LOGIN_SUCCESS(10000), //user登录成功
    S2S_USER_LOST_SESSION(10001), //失去了一个session
    S2S_USER_KICK_OUT(10002), //将一个用户踢出去
    S2S_CONNECT_AUTH_SUCCESS(10003), //服务器连接认证成功

    //APP版本
    APP_VERSION_ASK(1100),

    /**
     * 10100 lies inside the isS2sMsg range, so it counts as server-to-server just like
     * 10000–10003.
     */
    S2S_CLUSTER_SERVER_READY(10100);


    /**
     * Every current code fits in a short, but a code above 32767 would wrap when narrowed in the
     * constructor, e.g. 40000 becomes -25536.
     */
    private short val;

    MsgType(int val) {
        this.val = (short) val;
    }

    public short getVal() {
        return val;
    }

    /**
     * Linear search over values(), so each lookup costs one pass over all constants. Callers
     * decoding wire data must handle the IllegalArgumentException thrown for an unknown code.
     */
    public static MsgType valueof(short val) {
        for (MsgType type : MsgType.values()) {
            if (type.val == val) {
                return type;
            }
        }
        throw new IllegalArgumentException("val is Invalid,msgtype's val is" + val);
    }

    /**
     * Accepts 10000 through 10998 inclusive, so 10999 itself is excluded. The test runs on the raw
     * number, so 10500 gives true even though valueof(10500) throws.
     */
    public static boolean isS2sMsg(short val) {
        return val >= 10000 && val < 10999;
    }
}
