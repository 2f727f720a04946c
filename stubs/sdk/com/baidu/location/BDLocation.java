// Stand-in for the Baidu location SDK (not served by any registry): one location fix. Without a fix latitude and
// longitude are Double.MIN_VALUE; address fields are null where nothing is known.
package com.baidu.location;

public class BDLocation {

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    float direction;
    String addrStr;
    String province;
    String city;
    String cityCode;
    String street;
    String streetNumber;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
