package co.landatec.apps.assistant.load.db;

import java.io.Serializable;

/**
 * A pick or destination address of an older-style load: its name, street address, city and point.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 3126530581934518291L;

    private String name;
    private String addr;
    private String city;
    private double longitude;
    private double latitude;

    public Address() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
