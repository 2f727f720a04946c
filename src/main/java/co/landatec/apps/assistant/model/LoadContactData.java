/*
 * A contact tied to a load, adding a load id, seen, delete and carried flags, a notice count and
 * an applied marker to the inherited contact data. setContactVo fills the inherited contact fields
 * from another ContactData and leaves every load-specific field as it was, so the load id and
 * flags can be set before or after the copy.
 */
package co.landatec.apps.assistant.model;

import co.landatec.apps.assistant.api.data.ContactData;

public class LoadContactData extends ContactData {

    /**
     * Load id plus the int flags below start at 0 until set; they are never changed by
     * setContactVo.
     */
    private int loadId;

    private int isSeen;
    private int isDelete;
    private int carried;

    private int noticeNum;

    public int getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(int noticeNum) {
        this.noticeNum = noticeNum;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    /**
     * Copies field by field through the inherited setters, so only the identity, location and
     * vehicle fields named here are transferred; any other ContactData field keeps its current
     * value. The source is read, not kept, so later changes to it do not reach this object, and a
     * null argument fails at the first getter.
     */
    public void setContactVo(ContactData contactVo) {
        setUid(contactVo.getUid());
        setName(contactVo.getName());
        setAvatar(contactVo.getAvatar());
        setPhone(contactVo.getPhone());
        setTag(contactVo.getTag());
        setDes(contactVo.getDes());
        setSortkey(contactVo.getSortkey());
        setIsOnline(contactVo.getIsOnline());
        setProvince(contactVo.getProvince());
        setCity(contactVo.getCity());
        setLocationDate(contactVo.getLocationDate());
        setAddress(contactVo.getAddress());
        setLongitude(contactVo.getLongitude());
        setLatitude(contactVo.getLatitude());
        setSharedLocation(contactVo.getSharedLocation());


        setWidth(contactVo.getWidth());
        setHeight(contactVo.getHeight());
        setVolume(contactVo.getVolume());
        setVehicleType(contactVo.getVehicleType());
        setType(contactVo.getType());
        setLength(contactVo.getLength());
    }


    /**
     * Stored as a boolean, unlike the int flags above, and false until setApplied is called.
     */
    private boolean isApplied;

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getCarried() {
        return carried;
    }

    public void setCarried(int carried) {
        this.carried = carried;
    }

}
