// Stand-in for the Baidu location SDK's BDLocation: one location result (coordinates, city, province).
package com.baidu.location;

public class BDLocation {

    /** With no fix the coordinates are Double.MIN_VALUE and city and province null. */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String province;

    public BDLocation() {
    }

    /** A fix at the given place. */
    public BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCity() { return city; }

    public String getProvince() { return province; }
}
