// Stand-in for the Baidu location SDK's BDLocation: one location result (coordinates, city, province, result code).
package com.baidu.location;

public class BDLocation {

    /** Result code of a fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** Result code when no fix could be made; coordinates are then Double.MIN_VALUE and city/province null. */
    public static final int TypeCriteriaException = 62;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String province;
    private int locType = TypeCriteriaException;

    public BDLocation() {
    }

    /** A network fix at the given place. */
    public BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.locType = TypeNetWorkLocation;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCity() { return city; }

    public String getProvince() { return province; }

    public int getLocType() { return locType; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public void setCity(String city) { this.city = city; }

    public void setProvince(String province) { this.province = province; }

    public void setLocType(int locType) { this.locType = locType; }
}
