/*
 * Holds one radar record for a user and carries it across Android components as a Parcelable. It
 * stores a vehicle type, origin and destination, a status, begin, end and create times, and
 * province, city and town names and codes for both ends. The Parcel constructor reads values back
 * in the exact sequence writeToParcel writes them. That sequence differs from the field
 * declaration order, so edits must follow writeToParcel rather than the field list.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RadarData implements Parcelable {
    private int userId;
    private int radarVehicleType;
    /**
     * radarOrigin and radarDestination have no default and stay null until set, unlike the region
     * name and code fields below.
     */
    private String radarOrigin;
    private String radarDestination;
    private int radarStatus;
    /**
     * Times are stored as longs and passed through the parcel unchanged. The class never converts
     * or compares them, so nothing here enforces a rule such as begin before end.
     */
    private long radarBeginTime;
    private long radarEndTime;
    private long radarCreateTime;

    /**
     * Region names and codes start as empty strings, so a freshly constructed object returns ""
     * rather than null. Values read from a Parcel may still be null if null was written.
     */
    private String originProvinceName = "";
    private String originCityName = "";
    private String originTownName = "";
    private String destinationProvinceName = "";
    private String destinationCityName = "";
    private String destinationTownName = "";
    private String originProvinceCode = "";
    private String originCityCode = "";
    private String originTownCode = "";
    private String destinationProvinceCode = "";
    private String destinationCityCode = "";
    private String destinationTownCode = "";

    /**
     * Android uses CREATOR to rebuild RadarData objects; newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<RadarData> CREATOR = new Creator<RadarData>() {
        @Override
        public RadarData createFromParcel(Parcel in) {
            return new RadarData(in);
        }

        @Override
        public RadarData[] newArray(int size) {
            return new RadarData[size];
        }
    };

    /**
     * The no-argument constructor leaves ints and times at zero and origin and destination null;
     * callers fill fields through the setters.
     */
    public RadarData(){

    }

    /**
     * Reads positionally with no field tags, so every read must match the type and position of its
     * write. A single misplaced readString shifts all later strings, for example putting a
     * province code into the city name.
     */
    public RadarData(Parcel in){
        setUserId(in.readInt());
        setRadarVehicleType(in.readInt());
        setRadarOrigin(in.readString());
        setRadarDestination(in.readString());
        setRadarStatus(in.readInt());
        setRadarBeginTime(in.readLong());
        setRadarEndTime(in.readLong());
        setRadarCreateTime(in.readLong());
        // Region values are read as name then code for each level (province, city, town), origin
        // first and destination second. This follows writeToParcel rather than the declaration
        // order above.
        setOriginProvinceName(in.readString());
        setOriginProvinceCode(in.readString());
        setOriginCityName(in.readString());
        setOriginCityCode(in.readString());
        setOriginTownName(in.readString());
        setOriginTownCode(in.readString());
        setDestinationProvinceName(in.readString());
        setDestinationProvinceCode(in.readString());
        setDestinationCityName(in.readString());
        setDestinationCityCode(in.readString());
        setDestinationTownName(in.readString());
        setDestinationTownCode(in.readString());
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRadarVehicleType() {
        return radarVehicleType;
    }

    public void setRadarVehicleType(int radarVehicleType) {
        this.radarVehicleType = radarVehicleType;
    }

    public String getRadarOrigin() {
        return radarOrigin;
    }

    public void setRadarOrigin(String radarOrigin) {
        this.radarOrigin = radarOrigin;
    }

    public String getRadarDestination() {
        return radarDestination;
    }

    public void setRadarDestination(String radarDestination) {
        this.radarDestination = radarDestination;
    }

    public int getRadarStatus() {
        return radarStatus;
    }

    public void setRadarStatus(int radarStatus) {
        this.radarStatus = radarStatus;
    }

    public long getRadarBeginTime() {
        return radarBeginTime;
    }

    public void setRadarBeginTime(long radarBeginTime) {
        this.radarBeginTime = radarBeginTime;
    }

    public long getRadarEndTime() {
        return radarEndTime;
    }

    public void setRadarEndTime(long radarEndTime) {
        this.radarEndTime = radarEndTime;
    }

    public long getRadarCreateTime() {
        return radarCreateTime;
    }

    public void setRadarCreateTime(long radarCreateTime) {
        this.radarCreateTime = radarCreateTime;
    }

    public String getOriginProvinceName() {
        return originProvinceName;
    }

    public void setOriginProvinceName(String originProvinceName) {
        this.originProvinceName = originProvinceName;
    }

    public String getOriginCityName() {
        return originCityName;
    }

    public void setOriginCityName(String originCityName) {
        this.originCityName = originCityName;
    }

    public String getOriginTownName() {
        return originTownName;
    }

    public void setOriginTownName(String originTownName) {
        this.originTownName = originTownName;
    }

    public String getDestinationProvinceName() {
        return destinationProvinceName;
    }

    public void setDestinationProvinceName(String destinationProvinceName) {
        this.destinationProvinceName = destinationProvinceName;
    }

    public String getDestinationCityName() {
        return destinationCityName;
    }

    public void setDestinationCityName(String destinationCityName) {
        this.destinationCityName = destinationCityName;
    }

    public String getDestinationTownName() {
        return destinationTownName;
    }

    public void setDestinationTownName(String destinationTownName) {
        this.destinationTownName = destinationTownName;
    }

    public String getOriginProvinceCode() {
        return originProvinceCode;
    }

    public void setOriginProvinceCode(String originProvinceCode) {
        this.originProvinceCode = originProvinceCode;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getOriginTownCode() {
        return originTownCode;
    }

    public void setOriginTownCode(String originTownCode) {
        this.originTownCode = originTownCode;
    }

    public String getDestinationProvinceCode() {
        return destinationProvinceCode;
    }

    public void setDestinationProvinceCode(String destinationProvinceCode) {
        this.destinationProvinceCode = destinationProvinceCode;
    }

    public String getDestinationCityCode() {
        return destinationCityCode;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public String getDestinationTownCode() {
        return destinationTownCode;
    }

    public void setDestinationTownCode(String destinationTownCode) {
        this.destinationTownCode = destinationTownCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(radarVehicleType);
        dest.writeString(radarOrigin);
        dest.writeString(radarDestination);
        dest.writeInt(radarStatus);
        dest.writeLong(radarBeginTime);
        dest.writeLong(radarEndTime);
        dest.writeLong(radarCreateTime);
        dest.writeString(originProvinceName);
        dest.writeString(originProvinceCode);
        dest.writeString(originCityName);
        dest.writeString(originCityCode);
        dest.writeString(originTownName);
        dest.writeString(originTownCode);
        dest.writeString(destinationProvinceName);
        dest.writeString(destinationProvinceCode);
        dest.writeString(destinationCityName);
        dest.writeString(destinationCityCode);
        dest.writeString(destinationTownName);
        dest.writeString(destinationTownCode);
    }
}
