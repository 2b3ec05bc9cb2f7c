package com.talvetor.internet_hospital.consult.video;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Join data of one video meeting, from start.json or enterintovideo.json. It travels in intent
 * extras, so it is Serializable; ChatVideoInvitationActivity copies it into TbJoinConfInfo.
 */
public class MeetingInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serverIp;
    private String meetingId;
    private String userSequenceId;
    private int serverPort;
    private String siteId;
    private String siteName;
    private String meetingKey;
    private String cmdLineJson;
    private String meetingPassword;

    /**
     * Fills this instance from the reply and returns it. Missing keys give "" or 0.
     */
    public MeetingInfoEntity parseJson(JSONObject json) {
        serverIp = json.optString("serverIp");
        meetingId = json.optString("meetingId");
        userSequenceId = json.optString("userSequenceId");
        serverPort = json.optInt("serverPort");
        siteId = json.optString("siteId");
        siteName = json.optString("siteName");
        meetingKey = json.optString("meetingKey");
        cmdLineJson = json.optString("cmdLineJson");
        meetingPassword = json.optString("meetingPassword");
        return this;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getUserSequenceId() {
        return userSequenceId;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getMeetingKey() {
        return meetingKey;
    }

    public String getCmdLineJson() {
        return cmdLineJson;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }
}
