package co.landatec.apps.assistant.model;

/**
 * A point on the map with the address that the reverse geocoder gave for it.
 */
public class YLocation {
    private double lng;
    private double lat;
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String street;
    private String streetNumber;

    public YLocation(double lng, double lat, String address, String province, String city, String cityCode,
                     String street, String streetNumber) {
        this.lng = lng;
        this.lat = lat;
        this.address = address;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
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
