package co.landatec.apps.assistant.model;

/**
 * A user's location as it comes over IM or from the server; time is in milliseconds as text.
 * Avatar, user name and plate number are filled in from the local contact.
 */
public class LLoctionVo {
    private int uid;
    private double lat;
    private double lon;
    private String province;
    private String city;
    private String address;
    private String time;
    private String avatar;
    private String username;
    private String platernum;

    public LLoctionVo() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPlaternum() {
        return platernum;
    }

    public void setPlaternum(String platernum) {
        this.platernum = platernum;
    }
}
