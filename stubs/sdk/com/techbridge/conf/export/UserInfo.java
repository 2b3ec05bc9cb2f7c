// Stand-in for the Techbridge conference SDK's UserInfo: a conference member.
package com.techbridge.conf.export;

public class UserInfo {

    public final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }
}
