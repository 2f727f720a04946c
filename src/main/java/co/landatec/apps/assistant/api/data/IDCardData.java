package co.landatec.apps.assistant.api.data;

/**
 * What an ID number lookup tells: the area of issue, the birthday and the sex.
 */
public class IDCardData {
    private String area;
    private String birthday;
    private String sex;

    public IDCardData() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
