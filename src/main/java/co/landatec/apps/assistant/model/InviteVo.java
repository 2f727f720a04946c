package co.landatec.apps.assistant.model;

/**
 * A friend or fleet request (type 0 contact, else fleet; data holds the fleet ids), or a phone
 * contact matched against the users of the app. Two are equal when their phone numbers are.
 */
public class InviteVo {
    private int uid;
    private String name;
    private String phone;
    private String avatar;
    private String msg;
    private String data;
    private String des;
    private int status;
    private int type;
    private long updateTime;
    private int vehicleId;
    private long lastUpload;
    private boolean inContact;

    public InviteVo() {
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public long getLastUpload() {
        return lastUpload;
    }

    public void setLastUpload(long lastUpload) {
        this.lastUpload = lastUpload;
    }

    public boolean isInContact() {
        return inContact;
    }

    public void setInContact(boolean inContact) {
        this.inContact = inContact;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InviteVo)) {
            return false;
        }
        String other = ((InviteVo) o).phone;
        return phone == null ? other == null : phone.equals(other);
    }

    @Override
    public int hashCode() {
        return phone == null ? 0 : phone.hashCode();
    }
}
