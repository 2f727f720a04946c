package co.landatec.apps.assistant.api.data;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 * A located position with its address, as it is uploaded (rst_type 3 = found from the IP address),
 * with the GPS and battery status sent beside it.
 */
public class LocationData implements Serializable {
    private static final long serialVersionUID = 4419628123790337311L;

    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    private String city_code;
    private String district;
    private String street;
    private String street_number;
    private int rst_type;
    private int gpsStatus;
    private int batteryStatus;

    public LocationData() {
    }

    /**
     * Takes the point and the address parts that the locating client found.
     */
    public LocationData(BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddrStr();
        province = location.getProvince();
        city = location.getCity();
        city_code = location.getCityCode();
        street = location.getStreet();
        street_number = location.getStreetNumber();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public int getRst_type() {
        return rst_type;
    }

    public void setRst_type(int rst_type) {
        this.rst_type = rst_type;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    @Override
    public String toString() {
        return "LocationData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", city_code='" + city_code + '\'' +
                ", rst_type=" + rst_type +
                ", gpsStatus=" + gpsStatus +
                ", batteryStatus=" + batteryStatus +
                '}';
    }
}
