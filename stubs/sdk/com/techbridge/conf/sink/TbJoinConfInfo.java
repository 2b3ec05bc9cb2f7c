// Stand-in for the Techbridge conference SDK's TbJoinConfInfo: what a conference join needs (server, meeting, user).
package com.techbridge.conf.sink;

public class TbJoinConfInfo {
    public String serverIp;
    public int serverPort;
    public String siteId;
    public String siteName;
    public String meetingId;
    public String meetingKey;
    public String meetingPassord;
    public String userSequenceId;
    public String userName;
    public String userDisplayName;
    public String regId;
    public String cmdLineJson;
}
