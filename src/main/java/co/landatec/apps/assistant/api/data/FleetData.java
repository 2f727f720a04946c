/*
 * Describes one fleet: its id, name, logo, remark, creator, creation time, and flags for
 * ownership, deletion and location sharing. It supports two transport paths, Java serialization
 * and an Android Parcelable. The Parcel constructor and writeToParcel write and read the same
 * fields in the same order. Equality and hashing use only fleetId, so two copies of one fleet
 * count as equal in collections.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.sql.Timestamp;

public class FleetData implements Serializable, Parcelable {

    /**
     * Fixed serialVersionUID, so serialized copies stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = -4361664247411590999L;

    /**
     * Public constant holding the string "fleet".
     */
    public static final String EXTRS_NAME = "fleet";
    private int fleetId;
    private String name;
    private String logo;
    private String remark;
    private int createdUserId;
    private Timestamp createdDate;
    private int isMine;
    private int isDeleted;
    /**
     * The location-sharing flag is an int, not a boolean, and is parcelled as an int.
     */
    private int sharedLocation;          // 是否共享车队成员定位信息
    /**
     * checkEnable is not written to the parcel, so an instance rebuilt from a parcel always has it
     * false.
     */
    private boolean checkEnable;

    public FleetData() {
    }

    /**
     * Reads in exactly the order used in writeToParcel: id, logo, name, remark, creator, time,
     * isMine, isDeleted, sharedLocation. Note that logo comes before name.
     */
    public FleetData(Parcel in) {
        setFleetId(in.readInt());
        setLogo(in.readString());
        setName(in.readString());
        setRemark(in.readString());
        setCreatedUserId(in.readInt());
        long t = in.readLong();
        // 0 is the parcelled marker for "no date", so createdDate stays null. A Timestamp of
        // exactly 0 ms would also come back as null.
        if (t != 0) {
            setCreatedDate(new Timestamp(t));
        }
        setIsMine(in.readInt());
        setIsDeleted(in.readInt());
        setSharedLocation(in.readInt());
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getFleetId() {
        return fleetId;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getSharedLocation() {
        return sharedLocation;
    }

    public void setSharedLocation(int sharedLocation) {
        this.sharedLocation = sharedLocation;
    }

    public boolean isCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    @Override
    public boolean equals(Object o) {
        boolean b = false;
        // Only fleetId is compared. Fleets 5 and 5 with different names are equal, while fleets 5
        // and 6 with the same name are not.
        if (o != null && o instanceof FleetData) {
            FleetData ot = (FleetData) o;
            if (ot.getFleetId() == getFleetId()) {
                b = true;
            }
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Returns fleetId directly, which keeps hashCode consistent with equals.
        return this.fleetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getFleetId());
        dest.writeString(getLogo());
        dest.writeString(getName());
        dest.writeString(getRemark());
        dest.writeInt(getCreatedUserId());
        // A null date is written as 0, matching the check in the Parcel constructor.
        if (getCreatedDate() == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(getCreatedDate().getTime());
        }
        dest.writeInt(getIsMine());
        dest.writeInt(getIsDeleted());
        dest.writeInt(getSharedLocation());
    }

    public static final Creator<FleetData> CREATOR = new Creator<FleetData>() {
        public FleetData createFromParcel(Parcel source) {
            return new FleetData(source);
        }

        public FleetData[] newArray(int size) {
            return new FleetData[size];
        }
    };

}
