package co.landatec.apps.assistant.model;

/**
 * The user's ID card as the server keeps it.
 */
public class IdCardVo {
    private String name;
    private String idcard_num;
    private String idcard_face_pic;
    private String idcard_back_pic;

    public IdCardVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard_num() {
        return idcard_num;
    }

    public void setIdcard_num(String idcard_num) {
        this.idcard_num = idcard_num;
    }

    public String getIdcard_face_pic() {
        return idcard_face_pic;
    }

    public void setIdcard_face_pic(String idcard_face_pic) {
        this.idcard_face_pic = idcard_face_pic;
    }

    public String getIdcard_back_pic() {
        return idcard_back_pic;
    }

    public void setIdcard_back_pic(String idcard_back_pic) {
        this.idcard_back_pic = idcard_back_pic;
    }
}
