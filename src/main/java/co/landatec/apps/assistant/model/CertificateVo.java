package co.landatec.apps.assistant.model;

/**
 * A certificate sent as a card in a chat: its kind (1 ID card, 2 driving licence, 3 vehicle
 * licence), its picture and its details separated by ";".
 */
public class CertificateVo {
    private int cerType;
    private String imgLink;
    private String des;

    public CertificateVo() {
    }

    public int getCerType() {
        return cerType;
    }

    public void setCerType(int cerType) {
        this.cerType = cerType;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
