/*
 * Serializable holder for the server's update description. versionCode is compared with the
 * installed app's versionCode, and versionName and updateContent fill the new-version dialog.
 * downloadLink goes to the download dialog. toString leaves out fileSize.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1766014568191897130L;
    /**
     * Both comparisons use strict less-than against the installed code, so only a larger value
     * counts as an update.
     */
    private int             versionCode;
    private String          versionName;
    private String          updateContent;
    private String          downloadLink;
    private double              fileSize;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    @Override
    public String toString() {
        return "VersionInfo [versionCode=" + versionCode + ", versionName=" + versionName
                + ", updateContent=" + updateContent + ", downloadLink=" + downloadLink + "]";
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }
}
