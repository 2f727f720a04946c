package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A province, city and town chosen from the district list. A province of the often-served cities
 * list carries its cities; check marks a city as chosen there.
 */
public class DistrictData implements Parcelable {
    private String provinceCode;
    private String provinceName;
    private String provinceLocation;
    private String cityCode;
    private String cityName;
    private String cityLocation;
    private String townCode;
    private String townName;
    private String town;
    private List<DistrictData> cities;
    private boolean check;

    public DistrictData() {
    }

    public static final Creator<DistrictData> CREATOR = new Creator<DistrictData>() {
        @Override
        public DistrictData createFromParcel(Parcel in) {
            return new DistrictData(in);
        }

        @Override
        public DistrictData[] newArray(int size) {
            return new DistrictData[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DistrictData(Parcel in) {
        provinceCode = in.readString();
        provinceName = in.readString();
        provinceLocation = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        cityLocation = in.readString();
        townCode = in.readString();
        townName = in.readString();
        town = in.readString();
        cities = in.createTypedArrayList(DistrictData.CREATOR);
        check = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(provinceLocation);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(cityLocation);
        dest.writeString(townCode);
        dest.writeString(townName);
        dest.writeString(town);
        dest.writeTypedList(cities);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceLocation() {
        return provinceLocation;
    }

    public void setProvinceLocation(String provinceLocation) {
        this.provinceLocation = provinceLocation;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(String cityLocation) {
        this.cityLocation = cityLocation;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public List<DistrictData> getCities() {
        return cities;
    }

    public void setCities(List<DistrictData> cities) {
        this.cities = cities;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
