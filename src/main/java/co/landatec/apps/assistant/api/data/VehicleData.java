package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A vehicle: plate, type and size, the cities it often serves, its licence and pictures. In the
 * recommended list it also carries its driver, the driver's radar and the driver's application
 * (null when the driver has not applied). Passed between screens both as a Parcelable and as a
 * Serializable.
 */
public class VehicleData implements Parcelable, Serializable {
    private static final long serialVersionUID = -2209531366312938770L;

    private int vehicleId;
    private String plateNumber;
    private int type;
    private float length;
    private float load;
    private float volume;
    private float width;
    private float height;
    private int createdUserId;
    private int driverUserId;
    private String cityCodes;
    private String cityNames;
    private String vehicleLicensePic;
    private String pic;
    private String owner;
    private String enginenumber;
    private String vin;
    private long updateDate;
    private int percent;
    private ContactData driver;
    private RadarData radar;
    private ApplyData apply;

    public VehicleData() {
    }

    public static final Creator<VehicleData> CREATOR = new Creator<VehicleData>() {
        @Override
        public VehicleData createFromParcel(Parcel in) {
            return new VehicleData(in);
        }

        @Override
        public VehicleData[] newArray(int size) {
            return new VehicleData[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VehicleData(Parcel in) {
        vehicleId = in.readInt();
        plateNumber = in.readString();
        type = in.readInt();
        length = in.readFloat();
        load = in.readFloat();
        volume = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        createdUserId = in.readInt();
        driverUserId = in.readInt();
        cityCodes = in.readString();
        cityNames = in.readString();
        vehicleLicensePic = in.readString();
        pic = in.readString();
        owner = in.readString();
        enginenumber = in.readString();
        vin = in.readString();
        updateDate = in.readLong();
        percent = in.readInt();
        driver = in.readParcelable(ContactData.class.getClassLoader());
        radar = in.readParcelable(RadarData.class.getClassLoader());
        apply = in.readParcelable(ApplyData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vehicleId);
        dest.writeString(plateNumber);
        dest.writeInt(type);
        dest.writeFloat(length);
        dest.writeFloat(load);
        dest.writeFloat(volume);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(createdUserId);
        dest.writeInt(driverUserId);
        dest.writeString(cityCodes);
        dest.writeString(cityNames);
        dest.writeString(vehicleLicensePic);
        dest.writeString(pic);
        dest.writeString(owner);
        dest.writeString(enginenumber);
        dest.writeString(vin);
        dest.writeLong(updateDate);
        dest.writeInt(percent);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(radar, flags);
        dest.writeParcelable(apply, flags);
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getLoad() {
        return load;
    }

    public void setLoad(float load) {
        this.load = load;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public int getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(int driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getCityCodes() {
        return cityCodes;
    }

    public void setCityCodes(String cityCodes) {
        this.cityCodes = cityCodes;
    }

    public String getCityNames() {
        return cityNames;
    }

    public void setCityNames(String cityNames) {
        this.cityNames = cityNames;
    }

    public String getVehicleLicensePic() {
        return vehicleLicensePic;
    }

    public void setVehicleLicensePic(String vehicleLicensePic) {
        this.vehicleLicensePic = vehicleLicensePic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getEnginenumber() {
        return enginenumber;
    }

    public void setEnginenumber(String enginenumber) {
        this.enginenumber = enginenumber;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public ContactData getDriver() {
        return driver;
    }

    public void setDriver(ContactData driver) {
        this.driver = driver;
    }

    public RadarData getRadar() {
        return radar;
    }

    public void setRadar(RadarData radar) {
        this.radar = radar;
    }

    public ApplyData getApply() {
        return apply;
    }

    public void setApply(ApplyData apply) {
        this.apply = apply;
    }
}
