/*
 * Holds version details in four private fields; the class itself declares only toString, which
 * prints all four and shows "null" for any unset string.
 */
package com.talvetor.internet_hospital.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private static final long serialVersionUID = -1766014568191897130L;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String downloadLink;

    @Override
    public String toString() {
        return "VersionInfo [versionCode=" + versionCode + ", versionName=" + versionName + ", updateContent=" + updateContent + ", downloadLink=" + downloadLink + "]";
    }

}
