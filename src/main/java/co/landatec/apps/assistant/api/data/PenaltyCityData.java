package co.landatec.apps.assistant.api.data;

import java.io.Serializable;

/**
 * A city where traffic penalties can be queried, with which vehicle numbers the query needs
 * (engine, classa = frame, regist = registration) and how many of their last characters (0 = all).
 */
public class PenaltyCityData implements Serializable {
    private static final long serialVersionUID = 2871349052417706411L;

    private String province;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String abbr;
    private boolean engine;
    private int engineno;
    private boolean classa;
    private int classno;
    private boolean regist;
    private int registno;

    public PenaltyCityData() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public boolean isEngine() {
        return engine;
    }

    public void setEngine(boolean engine) {
        this.engine = engine;
    }

    public int getEngineno() {
        return engineno;
    }

    public void setEngineno(int engineno) {
        this.engineno = engineno;
    }

    public boolean isClassa() {
        return classa;
    }

    public void setClassa(boolean classa) {
        this.classa = classa;
    }

    public int getClassno() {
        return classno;
    }

    public void setClassno(int classno) {
        this.classno = classno;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public int getRegistno() {
        return registno;
    }

    public void setRegistno(int registno) {
        this.registno = registno;
    }
}
