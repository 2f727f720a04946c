package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A load as it is published, found and dispatched: origin and destination with their district
 * names and codes, the vehicle it wants (type -1 = any; lengths as "a,b,..."), weight, volume,
 * counts of applicants, matches and orders, the pickup window, the publisher (contact) and the
 * current user's application (apply).
 */
public class NewLoadData implements Parcelable {
    private int loadId;
    private int status;
    private int createdUserId;
    private long createdTime;
    private long updateTime;
    private String origin;
    private String originProvinceName;
    private String originProvinceCode;
    private String originCityName;
    private String originCityCode;
    private String originTownName;
    private String originTownCode;
    private String destination;
    private String destinationProvinceName;
    private String destinationProvinceCode;
    private String destinationCityName;
    private String destinationCityCode;
    private String destinationTownName;
    private String destinationTownCode;
    private int vehicleType = -1;
    private String vehicleLength;
    private double weight;
    private double volume;
    private double distance;
    private int percent;
    private int vieNum;
    private int matchNum;
    private int orderedCount;
    private int unread;
    private String loadDesc;
    private String pickAddress;
    private long pickUpBeginTime;
    private long pickUpEndTime;
    private Date pickUpDate;
    private ContactData contact;
    private ApplyData apply;

    public NewLoadData() {
    }

    public static final Creator<NewLoadData> CREATOR = new Creator<NewLoadData>() {
        @Override
        public NewLoadData createFromParcel(Parcel in) {
            return new NewLoadData(in);
        }

        @Override
        public NewLoadData[] newArray(int size) {
            return new NewLoadData[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected NewLoadData(Parcel in) {
        loadId = in.readInt();
        status = in.readInt();
        createdUserId = in.readInt();
        createdTime = in.readLong();
        updateTime = in.readLong();
        origin = in.readString();
        originProvinceName = in.readString();
        originProvinceCode = in.readString();
        originCityName = in.readString();
        originCityCode = in.readString();
        originTownName = in.readString();
        originTownCode = in.readString();
        destination = in.readString();
        destinationProvinceName = in.readString();
        destinationProvinceCode = in.readString();
        destinationCityName = in.readString();
        destinationCityCode = in.readString();
        destinationTownName = in.readString();
        destinationTownCode = in.readString();
        vehicleType = in.readInt();
        vehicleLength = in.readString();
        weight = in.readDouble();
        volume = in.readDouble();
        distance = in.readDouble();
        percent = in.readInt();
        vieNum = in.readInt();
        matchNum = in.readInt();
        orderedCount = in.readInt();
        unread = in.readInt();
        loadDesc = in.readString();
        pickAddress = in.readString();
        pickUpBeginTime = in.readLong();
        pickUpEndTime = in.readLong();
        long pickUpDateTime = in.readLong();
        pickUpDate = pickUpDateTime == 0 ? null : new Date(pickUpDateTime);
        contact = in.readParcelable(ContactData.class.getClassLoader());
        apply = in.readParcelable(ApplyData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loadId);
        dest.writeInt(status);
        dest.writeInt(createdUserId);
        dest.writeLong(createdTime);
        dest.writeLong(updateTime);
        dest.writeString(origin);
        dest.writeString(originProvinceName);
        dest.writeString(originProvinceCode);
        dest.writeString(originCityName);
        dest.writeString(originCityCode);
        dest.writeString(originTownName);
        dest.writeString(originTownCode);
        dest.writeString(destination);
        dest.writeString(destinationProvinceName);
        dest.writeString(destinationProvinceCode);
        dest.writeString(destinationCityName);
        dest.writeString(destinationCityCode);
        dest.writeString(destinationTownName);
        dest.writeString(destinationTownCode);
        dest.writeInt(vehicleType);
        dest.writeString(vehicleLength);
        dest.writeDouble(weight);
        dest.writeDouble(volume);
        dest.writeDouble(distance);
        dest.writeInt(percent);
        dest.writeInt(vieNum);
        dest.writeInt(matchNum);
        dest.writeInt(orderedCount);
        dest.writeInt(unread);
        dest.writeString(loadDesc);
        dest.writeString(pickAddress);
        dest.writeLong(pickUpBeginTime);
        dest.writeLong(pickUpEndTime);
        dest.writeLong(pickUpDate == null ? 0 : pickUpDate.getTime());
        dest.writeParcelable(contact, flags);
        dest.writeParcelable(apply, flags);
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginProvinceName() {
        return originProvinceName;
    }

    public void setOriginProvinceName(String originProvinceName) {
        this.originProvinceName = originProvinceName;
    }

    public String getOriginProvinceCode() {
        return originProvinceCode;
    }

    public void setOriginProvinceCode(String originProvinceCode) {
        this.originProvinceCode = originProvinceCode;
    }

    public String getOriginCityName() {
        return originCityName;
    }

    public void setOriginCityName(String originCityName) {
        this.originCityName = originCityName;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getOriginTownName() {
        return originTownName;
    }

    public void setOriginTownName(String originTownName) {
        this.originTownName = originTownName;
    }

    public String getOriginTownCode() {
        return originTownCode;
    }

    public void setOriginTownCode(String originTownCode) {
        this.originTownCode = originTownCode;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationProvinceName() {
        return destinationProvinceName;
    }

    public void setDestinationProvinceName(String destinationProvinceName) {
        this.destinationProvinceName = destinationProvinceName;
    }

    public String getDestinationProvinceCode() {
        return destinationProvinceCode;
    }

    public void setDestinationProvinceCode(String destinationProvinceCode) {
        this.destinationProvinceCode = destinationProvinceCode;
    }

    public String getDestinationCityName() {
        return destinationCityName;
    }

    public void setDestinationCityName(String destinationCityName) {
        this.destinationCityName = destinationCityName;
    }

    public String getDestinationCityCode() {
        return destinationCityCode;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public String getDestinationTownName() {
        return destinationTownName;
    }

    public void setDestinationTownName(String destinationTownName) {
        this.destinationTownName = destinationTownName;
    }

    public String getDestinationTownCode() {
        return destinationTownCode;
    }

    public void setDestinationTownCode(String destinationTownCode) {
        this.destinationTownCode = destinationTownCode;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getVieNum() {
        return vieNum;
    }

    public void setVieNum(int vieNum) {
        this.vieNum = vieNum;
    }

    public int getMatchNum() {
        return matchNum;
    }

    public void setMatchNum(int matchNum) {
        this.matchNum = matchNum;
    }

    public int getOrderedCount() {
        return orderedCount;
    }

    public void setOrderedCount(int orderedCount) {
        this.orderedCount = orderedCount;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLoadDesc() {
        return loadDesc;
    }

    public void setLoadDesc(String loadDesc) {
        this.loadDesc = loadDesc;
    }

    public String getPickAddress() {
        return pickAddress;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public long getPickUpBeginTime() {
        return pickUpBeginTime;
    }

    public void setPickUpBeginTime(long pickUpBeginTime) {
        this.pickUpBeginTime = pickUpBeginTime;
    }

    public long getPickUpEndTime() {
        return pickUpEndTime;
    }

    public void setPickUpEndTime(long pickUpEndTime) {
        this.pickUpEndTime = pickUpEndTime;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }

    public ApplyData getApply() {
        return apply;
    }

    public void setApply(ApplyData apply) {
        this.apply = apply;
    }
}
