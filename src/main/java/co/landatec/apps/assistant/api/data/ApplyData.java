/*
 * Holds one load application: the load's id and status, who created it and when, and the linked
 * contact and vehicle. It travels between Android components as a Parcelable. The primitives are
 * written in a fixed order. The two nested objects are stored with Java serialization inside the
 * parcel.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyData implements Parcelable {
    private int loadId;
    private int loadStatus;
    private int createdUserId;
    private long createdTime;
    private ContactData contact;
    private VehicleData vehicle;

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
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

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }

    public VehicleData getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleData vehicle) {
        this.vehicle = vehicle;
    }

    public ApplyData() {
    }
    /**
     * Rebuilds the object from a parcel. The reads must follow exactly the order used in
     * writeToParcel: int, int, int, long, then the two serialized objects. Any change on one side
     * must be mirrored on the other, or the fields will be read out of step.
     */
    public ApplyData(Parcel in){
        setLoadId(in.readInt());
        setLoadStatus(in.readInt());
        setCreatedUserId(in.readInt());
        setCreatedTime(in.readLong());
        // readSerializable returns Object, so it is cast back. A null contact or vehicle that was
        // written comes back as null.
        setContact((ContactData) in.readSerializable());
        setVehicle((VehicleData) in.readSerializable());
    }
    /**
     * Android uses this factory to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ApplyData> CREATOR = new Creator<ApplyData>() {
        public ApplyData createFromParcel(Parcel source) {
            return new ApplyData(source);
        }

        public ApplyData[] newArray(int size) {
            return new ApplyData[size];
        }
    };
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loadId);
        dest.writeInt(loadStatus);
        dest.writeInt(createdUserId);
        dest.writeLong(createdTime);
        dest.writeSerializable(contact);
        dest.writeSerializable(vehicle);
    }
}
