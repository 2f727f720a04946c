/*
 * Describes a load listing: start and end provinces and cities with their codes, amount and unit
 * type, vehicle needs, dates, int status flags, the contacts who applied, and a latest-message
 * summary. Identity rests on loadId alone: equals compares only that field and hashCode returns
 * it, so hash sets and maps hold one entry per load id whatever the other fields say. Every other
 * field is a plain value behind an unchecked getter and setter. toString lists most fields but
 * leaves out boxType, msg_time, appliedContacts, seenNumber, isSeen and isDrvier.
 */
package co.landatec.apps.assistant.model;

import java.util.Date;
import java.util.List;

public class LoadVo {

    /**
     * The only field equals and hashCode read, so changing it while the object sits in a HashSet
     * or HashMap leaves it filed under the old hash, where lookups by the new id no longer find
     * it.
     */
    private int loadId;
    /**
     * Each place name is kept beside its code as separate strings; setting one never updates the
     * other, so callers keep the pair in step.
     */
    private String startProvince;
    private String startProvinceCode;
    private String startCity;
    private String startCityCode;
    private String endProvince;
    private String endProvinceCode;
    private String endCity;
    private String endCityCode;
    /**
     * An int code that goes with amount; the code itself is not interpreted anywhere here.
     */
    private int unitType;
    /**
     * A float, so fractional amounts keep only float precision.
     */
    private float amount;
    private int applyNumber;
    private String loadsName;
    /**
     * Vehicle type and length are text, not numbers, so any comparison or sorting on them is by
     * string.
     */
    private String vehicleType;
    private String vehicleLength;
    /**
     * All three dates are mutable Date objects held by reference: the setter keeps the caller's
     * instance and the getter hands it back, so changing that Date later changes this load too.
     */
    private Date vehicleArrivalDate;
    private Date startDate;
    private Date publishDate;
    /**
     * Status, submitted and the is* fields are int codes rather than booleans and read 0 until
     * set.
     */
    private int status;
    private int submitted;
    private int isCarriage;
    private int isTop;
    private int isDeleted;
    private int boxType;
    /**
     * Message time is a string, kept apart from the Date fields and not shown by toString.
     */
    private String msg_time;
    /**
     * Null until setAppliedContacts is called, so getAppliedContacts can return null.
     */
    private List<LoadContactData> appliedContacts;

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public void setStartProvince(String startProvince) {
        this.startProvince = startProvince;
    }

    public String getStartProvinceCode() {
        return startProvinceCode;
    }

    public void setStartProvinceCode(String startProvinceCode) {
        this.startProvinceCode = startProvinceCode;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public void setEndProvince(String endProvince) {
        this.endProvince = endProvince;
    }

    public String getEndProvinceCode() {
        return endProvinceCode;
    }

    public void setEndProvinceCode(String endProvinceCode) {
        this.endProvinceCode = endProvinceCode;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(String endCityCode) {
        this.endCityCode = endCityCode;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getLoadsName() {
        return loadsName;
    }

    public void setLoadsName(String loadsName) {
        this.loadsName = loadsName;
    }

    public Date getVehicleArrivalDate() {
        return vehicleArrivalDate;
    }

    public void setVehicleArrivalDate(Date vehicleArrivalDate) {
        this.vehicleArrivalDate = vehicleArrivalDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getIsCarriage() {
        return isCarriage;
    }

    public void setIsCarriage(int isCarriage) {
        this.isCarriage = isCarriage;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * The last* fields, username and unread are set one by one; nothing here keeps them in step
     * with each other or with msg_time.
     */
    private String lastMsg;

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private boolean unread;

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    private String lastAvatar;

    public String getLastAvatar() {
        return lastAvatar;
    }

    public void setLastAvatar(String lastAvatar) {
        this.lastAvatar = lastAvatar;
    }

    private int lastUid;

    public int getLastUid() {
        return lastUid;
    }

    public void setLastUid(int lastUid) {
        this.lastUid = lastUid;
    }

    private int scheduleUid;

    public int getScheduleUid() {
        return scheduleUid;
    }

    public void setScheduleUid(int scheduleUid) {
        this.scheduleUid = scheduleUid;
    }

    private int isHidden;

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * seenNumber and isSeen are independent ints; setting one never changes the other.
     */
    private int seenNumber;

    public int getSeenNumber() {
        return seenNumber;
    }

    public void setSeenNumber(int seenNumber) {
        this.seenNumber = seenNumber;
    }

    private int isSeen;

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    /**
     * Builds a one-line summary with string fields in single quotes and dates through
     * Date.toString; a null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "LoadVo{" +
                "loadId=" + loadId +
                ", startProvince='" + startProvince + '\'' +
                ", startProvinceCode='" + startProvinceCode + '\'' +
                ", startCity='" + startCity + '\'' +
                ", startCityCode='" + startCityCode + '\'' +
                ", endProvince='" + endProvince + '\'' +
                ", endProvinceCode='" + endProvinceCode + '\'' +
                ", endCity='" + endCity + '\'' +
                ", endCityCode='" + endCityCode + '\'' +
                ", unitType=" + unitType +
                ", amount=" + amount +
                ", applyNumber=" + applyNumber +
                ", loadsName='" + loadsName + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", vehicleLength='" + vehicleLength + '\'' +
                ", vehicleArrivalDate=" + vehicleArrivalDate +
                ", startDate=" + startDate +
                ", publishDate=" + publishDate +
                ", status=" + status +
                ", submitted=" + submitted +
                ", isCarriage=" + isCarriage +
                ", isTop=" + isTop +
                ", isDeleted=" + isDeleted +
                ", lastMsg='" + lastMsg + '\'' +
                ", username='" + username + '\'' +
                ", unread=" + unread +
                ", lastAvatar='" + lastAvatar + '\'' +
                ", lastUid=" + lastUid +
                ", scheduleUid=" + scheduleUid +
                ", isHidden=" + isHidden +
                '}';
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * LoadVo even with the same loadId; otherwise only loadId counts, e.g. two loads with id 12
     * and different cities are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoadVo loadVo = (LoadVo) o;

        return loadId == loadVo.loadId;
    }

    /**
     * Returns loadId itself, which keeps the contract with equals: loads with the same id always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return loadId;
    }

    private int isDrvier;

    public int getIsDrvier() {
        return isDrvier;
    }

    public void setIsDrvier(int isDrvier) {
        this.isDrvier = isDrvier;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this load.
     */
    public List<LoadContactData> getAppliedContacts() {
        return appliedContacts;
    }

    public void setAppliedContacts(List<LoadContactData> appliedContacts) {
        this.appliedContacts = appliedContacts;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }
}
