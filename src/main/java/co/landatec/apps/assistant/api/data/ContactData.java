package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A user as a contact, fleet member or driver: profile, last known location and, for drivers, the
 * vehicle. Two contacts are equal when their uid is. Passed between screens as a Parcelable and
 * in lists as a Serializable.
 */
public class ContactData implements Parcelable, Serializable {
    private static final long serialVersionUID = 6523466815640335401L;

    private int uid;
    private String name;
    private String avatar;
    private String phone;
    private String des;
    private String sortkey;
    private int tag;
    private int isOnline;
    private String province;
    private String city;
    private String address;
    private double longitude;
    private double latitude;
    private int sharedLocation;
    private Timestamp locationDate;
    private String plateNumber;
    private int vehicleId;
    private int fleetId;
    private String fleetName;
    private String fleetNames;
    private int isMine;
    private int type;
    private int isAppLogin;
    private int isDeleted;
    private long updateDate;
    private int vehicleType;
    private float length;
    private float load;
    private float volume;
    private float width;
    private float height;
    private boolean checked;
    private int driverVerified;
    private int dispatcherVerified;

    public ContactData() {
    }

    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            return new ContactData(in);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContactData(Parcel in) {
        uid = in.readInt();
        name = in.readString();
        avatar = in.readString();
        phone = in.readString();
        des = in.readString();
        sortkey = in.readString();
        tag = in.readInt();
        isOnline = in.readInt();
        province = in.readString();
        city = in.readString();
        address = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        sharedLocation = in.readInt();
        long locationDateTime = in.readLong();
        locationDate = locationDateTime == 0 ? null : new Timestamp(locationDateTime);
        plateNumber = in.readString();
        vehicleId = in.readInt();
        fleetId = in.readInt();
        fleetName = in.readString();
        fleetNames = in.readString();
        isMine = in.readInt();
        type = in.readInt();
        isAppLogin = in.readInt();
        isDeleted = in.readInt();
        updateDate = in.readLong();
        vehicleType = in.readInt();
        length = in.readFloat();
        load = in.readFloat();
        volume = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        checked = in.readByte() != 0;
        driverVerified = in.readInt();
        dispatcherVerified = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(phone);
        dest.writeString(des);
        dest.writeString(sortkey);
        dest.writeInt(tag);
        dest.writeInt(isOnline);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(sharedLocation);
        dest.writeLong(locationDate == null ? 0 : locationDate.getTime());
        dest.writeString(plateNumber);
        dest.writeInt(vehicleId);
        dest.writeInt(fleetId);
        dest.writeString(fleetName);
        dest.writeString(fleetNames);
        dest.writeInt(isMine);
        dest.writeInt(type);
        dest.writeInt(isAppLogin);
        dest.writeInt(isDeleted);
        dest.writeLong(updateDate);
        dest.writeInt(vehicleType);
        dest.writeFloat(length);
        dest.writeFloat(load);
        dest.writeFloat(volume);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(driverVerified);
        dest.writeInt(dispatcherVerified);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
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

    public int getSharedLocation() {
        return sharedLocation;
    }

    public void setSharedLocation(int sharedLocation) {
        this.sharedLocation = sharedLocation;
    }

    public Timestamp getLocationDate() {
        return locationDate;
    }

    public void setLocationDate(Timestamp locationDate) {
        this.locationDate = locationDate;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getFleetId() {
        return fleetId;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public String getFleetNames() {
        return fleetNames;
    }

    public void setFleetNames(String fleetNames) {
        this.fleetNames = fleetNames;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsAppLogin() {
        return isAppLogin;
    }

    public void setIsAppLogin(int isAppLogin) {
        this.isAppLogin = isAppLogin;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getDriverVerified() {
        return driverVerified;
    }

    public void setDriverVerified(int driverVerified) {
        this.driverVerified = driverVerified;
    }

    public int getDispatcherVerified() {
        return dispatcherVerified;
    }

    public void setDispatcherVerified(int dispatcherVerified) {
        this.dispatcherVerified = dispatcherVerified;
    }

    public void setLocationDate(long locationDate) {
        this.locationDate = new Timestamp(locationDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactData)) {
            return false;
        }
        return uid == ((ContactData) o).uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
