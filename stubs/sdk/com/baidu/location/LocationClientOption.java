// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
// Only the scan span changes what the stand-in client does; the other settings are kept as given.
package com.baidu.location;

public class LocationClientOption {

    int timeOut;
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean cacheDisabled;
    int poiNumber;
    int poiDistance;
    boolean poiExtraInfo;

    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setAddrType(String addrType) { this.addrType = addrType; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** Milliseconds between reports while started; below 1000 the client reports only when asked. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void disableCache(boolean disable) { this.cacheDisabled = disable; }

    public void setPoiNumber(int poiNumber) { this.poiNumber = poiNumber; }

    public void setPoiDistance(int poiDistance) { this.poiDistance = poiDistance; }

    public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }
}
