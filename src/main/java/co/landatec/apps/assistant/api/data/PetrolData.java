package co.landatec.apps.assistant.api.data;

/**
 * A petrol station near the user, with its distance as text and its prices.
 */
public class PetrolData {
    private String name;
    private String address;
    private String discount;
    private String lon;
    private String lat;
    private String strKilometer;
    private String pe0Price;
    private String pe90Price;
    private String pe93Price;

    public PetrolData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStrKilometer() {
        return strKilometer;
    }

    public void setStrKilometer(String strKilometer) {
        this.strKilometer = strKilometer;
    }

    public String getPe0Price() {
        return pe0Price;
    }

    public void setPe0Price(String pe0Price) {
        this.pe0Price = pe0Price;
    }

    public String getPe90Price() {
        return pe90Price;
    }

    public void setPe90Price(String pe90Price) {
        this.pe90Price = pe90Price;
    }

    public String getPe93Price() {
        return pe93Price;
    }

    public void setPe93Price(String pe93Price) {
        this.pe93Price = pe93Price;
    }
}
