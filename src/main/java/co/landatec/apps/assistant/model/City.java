package co.landatec.apps.assistant.model;

/**
 * A city in the city chooser: its code, name and pinyin (also used as the section mark).
 */
public class City {
    private String code;
    private String name;
    private String pinyi;

    public City() {
    }

    public City(String code, String name, String pinyi) {
        this.code = code;
        this.name = name;
        this.pinyi = pinyi;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyi() {
        return pinyi;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }
}
