/*
 * Holds app-wide constants for the chat client: broadcast action names and extra keys,
 * connection-status codes, a few message-type codes, the client timeout and the default server
 * endpoint. SEND_MSG_BROAD, SEND_STATUS_BROAD, SHARED_PREFERENCE_LOGIN, SERVER and PORT are not
 * final, so code can reassign them at runtime.
 */
package com.talvetor.echat.util;

public class EChatConfig {

    // 通知
    public static String SEND_MSG_BROAD = "SEND_MSG_BROAD";
    public static String SEND_STATUS_BROAD = "SEND_STATUS_BROAD";

    public static final String HEAD_TAG = "HEADER_AIDL";
    public static final String MESSAGE_TAG = "MESSAGE_AIDL";

    /**
     * Prefix for the action strings below, e.g. "com.talvetor.echat.ECHAT_SERVICE_DESTROY";
     * changing it changes every derived action.
     */
    public static final String BROAD_ACTION = "com.talvetor.echat.";
    public static final String ECHAT_SERVICE_DESTROY = BROAD_ACTION + "ECHAT_SERVICE_DESTROY";
    public static final String INTRA_GROUP_MSG = BROAD_ACTION + "INTRA_GROUP_MSG";

    public static final String STATUS = "STATUS";

    /**
     * Connection status codes 1–5; each value must stay distinct.
     */
    public static final int TYPE_CONNECTED = 1; // 已连接
    public static final int TYPE_NO_CONNECTED = 2; // 未连接
    public static final int TYPE_CONNECTTING = 3; // 连接中
    public static final int TYPE_RECEIVEING = 4; // 接收中
    public static final int TYPE_RECEIVED = 5; // 已接收

    //掉线后重新登录消息类型
    public static final int USER_FAST_LOGIN=1002;

    //服务被踢下线重新登录消息类型
    public static final int USER_S2S_REPEAT_LOGIN=1005;

    //服务器离线消息结果
    public static final int NOTICE_OFFLINE_RESULT=9004;

    //服务器离线消息查询结果
    public static final int NOTICE_OFFLINE_QUERY_RESULT=9006;

    /**
     * 客户端超时时间
     */
    public static final int CLIENT_TIMEOUT = 45 * 1000;

    public static String SHARED_PREFERENCE_LOGIN = "shared_preference_login";

    public static String SERVER = "203.0.113.10";

    public static int PORT = 7001;

    /**
     * Appears in every file-log line and in the log folder name built by FileLogUtils.
     */
    public static final String RESOURCE_PATIENT = "p_android_internet_hospital";



}
