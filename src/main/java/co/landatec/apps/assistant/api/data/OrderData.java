/*
 * Holds one transport order and passes it between Android components as a Parcelable. It carries
 * the parties, pick-up and end addresses with coordinates, cost and status, plus nested contact,
 * load and vehicle records. writeToParcel writes fields in one fixed sequence, and the Parcel
 * constructor reads them back in that same sequence through the setters, so the two lists must
 * change together. getAbbrev builds a short route and weight label from the nested load.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderData implements Parcelable {
	private int orderId;
	private int driverId;
	/**
	 * String fields start as empty strings, so a newly built order returns "" rather than null.
	 * The setters and the Parcel constructor can still store null.
	 */
	private String plateNumber = "";
	private long pickUpTime;
	private String pickUpAddress = "";
	private String endAddress = "";
	private int loadId;
	private int createdUserId;
	private long createdTime;
	private String orderDesc = "";
	private double transportationCost;
	private String pickUpAddressName = "";
	private String endAddressName = "";
	/**
	 * Coordinates are plain doubles, so a position that was never set reads as 0.0 rather than
	 * null.
	 */
	private double pickUpAddressLongitude;
	private double pickUpAddressLatitude;
	private double endAddressLongitude;
	private double endAddressLatitude;
	private ContactData contact;//联系人
	private NewLoadData load;//货源
	private VehicleData vehicle;//车辆
	private int status;
	private String serialNumber;

    private ContactData driver;
    private ContactData dispatcher;

	/**
	 * Android calls CREATOR to rebuild orders from a Parcel; newArray only allocates, leaving
	 * every slot null.
	 */
	public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
		@Override
		public OrderData createFromParcel(Parcel in) {
			return new OrderData(in);
		}

		@Override
		public OrderData[] newArray(int size) {
			return new OrderData[size];
		}
	};

	public OrderData() {

	}

	/**
	 * A Parcel carries no field names, so each read must match the type and position of its write
	 * in writeToParcel. Otherwise every later field is shifted and misread.
	 */
	public OrderData(Parcel in) {
		setOrderId(in.readInt());
		setDriverId(in.readInt());
		setPlateNumber(in.readString());
		setPickUpTime(in.readLong());
		setPickUpAddress(in.readString());
		setEndAddress(in.readString());
		setLoadId(in.readInt());
		setCreatedUserId(in.readInt());
		setCreatedTime(in.readLong());
		setOrderDesc(in.readString());
		setTransportationCost(in.readDouble());
		setPickUpAddressName(in.readString());
		setEndAddressName(in.readString());
		setPickUpAddressLongitude(in.readDouble());
		setPickUpAddressLatitude(in.readDouble());
		setEndAddressLongitude(in.readDouble());
		setEndAddressLatitude(in.readDouble());
		// Each nested record is read with its own class's loader; a null written by
		// writeParcelable comes back as null here.
		contact = in.readParcelable(ContactData.class.getClassLoader());
		load = in.readParcelable(NewLoadData.class.getClassLoader());
		vehicle = in.readParcelable(VehicleData.class.getClassLoader());
		setStatus(in.readInt());
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public long getPickUpTime() {
		return pickUpTime;
	}

	public void setPickUpTime(long pickUpTime) {
		this.pickUpTime = pickUpTime;
	}

	public String getPickUpAddress() {
		return pickUpAddress;
	}

	public void setPickUpAddress(String pickUpAddress) {
		this.pickUpAddress = pickUpAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public int getLoadId() {
		return loadId;
	}

	public void setLoadId(int loadId) {
		this.loadId = loadId;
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

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public double getTransportationCost() {
		return transportationCost;
	}

	public void setTransportationCost(double transportationCost) {
		this.transportationCost = transportationCost;
	}

	public String getPickUpAddressName() {
		return pickUpAddressName;
	}

	public void setPickUpAddressName(String pickUpAddressName) {
		this.pickUpAddressName = pickUpAddressName;
	}

	public String getEndAddressName() {
		return endAddressName;
	}

	public void setEndAddressName(String endAddressName) {
		this.endAddressName = endAddressName;
	}

	public double getPickUpAddressLongitude() {
		return pickUpAddressLongitude;
	}

	public void setPickUpAddressLongitude(double pickUpAddressLongitude) {
		this.pickUpAddressLongitude = pickUpAddressLongitude;
	}

	public double getPickUpAddressLatitude() {
		return pickUpAddressLatitude;
	}

	public void setPickUpAddressLatitude(double pickUpAddressLatitude) {
		this.pickUpAddressLatitude = pickUpAddressLatitude;
	}

	public double getEndAddressLongitude() {
		return endAddressLongitude;
	}

	public void setEndAddressLongitude(double endAddressLongitude) {
		this.endAddressLongitude = endAddressLongitude;
	}

	public double getEndAddressLatitude() {
		return endAddressLatitude;
	}

	public void setEndAddressLatitude(double endAddressLatitude) {
		this.endAddressLatitude = endAddressLatitude;
	}

	public ContactData getContact() {
		return contact;
	}

	public void setContact(ContactData contact) {
		this.contact = contact;
	}

	public NewLoadData getLoad() {
		return load;
	}

	public void setLoad(NewLoadData load) {
		this.load = load;
	}

	public VehicleData getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleData vehicle) {
		this.vehicle = vehicle;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

    /**
     * Builds an origin-destination/weight label from the load. For example, origin city X,
     * destination Y and weight 5 give "X-Y/5吨". With no load it returns an empty string, and
     * string concatenation prints a null city name as "null".
     */
    public String getAbbrev() {
        return load != null ? load.getOriginCityName() + "-" + load.getDestinationCityName() + "/" + load.getWeight() + "吨" : "";
    }

    public ContactData getDriver() {
        return driver;
    }

    public void setDriver(ContactData driver) {
        this.driver = driver;
    }

    public ContactData getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(ContactData dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
	public int describeContents() {
		// Reports no special contents such as file descriptors, so the flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderId);
		dest.writeInt(driverId);
		dest.writeString(plateNumber);
		dest.writeLong(pickUpTime);
		dest.writeString(pickUpAddress);
		dest.writeString(endAddress);
		dest.writeInt(loadId);
		dest.writeInt(createdUserId);
		dest.writeLong(createdTime);
		dest.writeString(orderDesc);
		dest.writeDouble(transportationCost);
		dest.writeString(pickUpAddressName);
		dest.writeString(endAddressName);
		dest.writeDouble(pickUpAddressLongitude);
		dest.writeDouble(pickUpAddressLatitude);
		dest.writeDouble(endAddressLongitude);
		dest.writeDouble(endAddressLatitude);
		// writeParcelable records the nested object's class name before its data, which lets
		// readParcelable in the constructor pick the right Creator. A null reference is written as
		// a null marker.
		dest.writeParcelable(contact, flags);
		dest.writeParcelable(load, flags);
		dest.writeParcelable(vehicle, flags);
		dest.writeInt(status);
	}
}
