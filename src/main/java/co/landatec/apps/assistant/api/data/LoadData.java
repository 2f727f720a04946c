package co.landatec.apps.assistant.api.data;

import co.landatec.apps.assistant.model.LoadContactData;
import co.landatec.apps.assistant.util.Util;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A load of the older load screens, as the table haoyun_load_data keeps it: load type (1 container,
 * 2 truck), route, dates, amount and unit (0 tons, else cubic metres), wanted vehicle, price, pick
 * and destination addresses, and the contacts it was published to (a JSON array).
 */
public class LoadData implements Serializable {
    private static final long serialVersionUID = -5019862402874386633L;

    private int loadId;
    private int loadType;
    private int dispatcherId;
    private int driverId;
    private String origin;
    private String originCityCode;
    private String destination;
    private String destCityCode;
    private Timestamp pickupDate;
    private Timestamp deliverDate;
    private Timestamp createDate;
    private Timestamp publishDate;
    private Timestamp completeDate;
    private float amount;
    private int unitType;
    private String loadDesc;
    private int containerType;
    private String vehicleType;
    private String vehicleLength;
    private int appliedNumber;
    private int status;
    private boolean applied;
    private boolean carried;
    private boolean topped;
    private int isDeleted;
    private String contacts;
    private String cancelReason;
    private String pickAddressName;
    private String pickAddress;
    private double pickLongitude;
    private double pickLatitude;
    private float price;
    private String destAddressName;
    private String destAddress;
    private double destLongitude;
    private double destLatitude;
    private int fromType;
    private boolean unread;
    private boolean isSeen;
    private boolean canceledApply;
    private LoadContactData carriedContact;
    private String titleJsonString;

    public LoadData() {
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getDispatcherId() {
        return dispatcherId;
    }

    public void setDispatcherId(int dispatcherId) {
        this.dispatcherId = dispatcherId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestCityCode() {
        return destCityCode;
    }

    public void setDestCityCode(String destCityCode) {
        this.destCityCode = destCityCode;
    }

    public Timestamp getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(Timestamp pickupDate) {
        this.pickupDate = pickupDate;
    }

    public Timestamp getDeliverDate() {
        return deliverDate;
    }

    public void setDeliverDate(Timestamp deliverDate) {
        this.deliverDate = deliverDate;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Timestamp publishDate) {
        this.publishDate = publishDate;
    }

    public Timestamp getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Timestamp completeDate) {
        this.completeDate = completeDate;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public String getLoadDesc() {
        return loadDesc;
    }

    public void setLoadDesc(String loadDesc) {
        this.loadDesc = loadDesc;
    }

    public int getContainerType() {
        return containerType;
    }

    public void setContainerType(int containerType) {
        this.containerType = containerType;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public int getAppliedNumber() {
        return appliedNumber;
    }

    public void setAppliedNumber(int appliedNumber) {
        this.appliedNumber = appliedNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public boolean isCarried() {
        return carried;
    }

    public void setCarried(boolean carried) {
        this.carried = carried;
    }

    public boolean isTopped() {
        return topped;
    }

    public void setTopped(boolean topped) {
        this.topped = topped;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getPickAddressName() {
        return pickAddressName;
    }

    public void setPickAddressName(String pickAddressName) {
        this.pickAddressName = pickAddressName;
    }

    public String getPickAddress() {
        return pickAddress;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public double getPickLongitude() {
        return pickLongitude;
    }

    public void setPickLongitude(double pickLongitude) {
        this.pickLongitude = pickLongitude;
    }

    public double getPickLatitude() {
        return pickLatitude;
    }

    public void setPickLatitude(double pickLatitude) {
        this.pickLatitude = pickLatitude;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDestAddressName() {
        return destAddressName;
    }

    public void setDestAddressName(String destAddressName) {
        this.destAddressName = destAddressName;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public boolean isCanceledApply() {
        return canceledApply;
    }

    public void setCanceledApply(boolean canceledApply) {
        this.canceledApply = canceledApply;
    }

    public LoadContactData getCarriedContact() {
        return carriedContact;
    }

    public void setCarriedContact(LoadContactData carriedContact) {
        this.carriedContact = carriedContact;
    }

    public String getTitleJsonString() {
        return titleJsonString;
    }

    public void setTitleJsonString(String titleJsonString) {
        this.titleJsonString = titleJsonString;
    }

    /**
     * The pickup day as Util.changeToDate writes it, or "" when there is no pickup date.
     */
    @JSONField(serialize = false)
    public String getPickupDateString() {
        return pickupDate == null ? "" : Util.changeToDate(pickupDate);
    }

    /**
     * The day the load was completed as Util.changeToDate writes it, or "" when it is not.
     */
    @JSONField(serialize = false)
    public String getCompleteDateString() {
        return completeDate == null ? "" : Util.changeToDate(completeDate);
    }
}
