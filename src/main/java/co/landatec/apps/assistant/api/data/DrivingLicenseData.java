/*
 * Holds a driver's licence details: the holder's name, number, picture, class, start date and
 * number of valid years. isEmpty tells whether any licence is on record.
 */
package co.landatec.apps.assistant.api.data;

public class DrivingLicenseData extends BaseApiData {

    private String name;
    private String licenceNumber;
    private String licencePic;
    private String licenceClass;
    /**
     * The start date is kept as an unparsed string.
     */
    private String validFrom;
    private int validYear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getLicencePic() {
        return licencePic;
    }

    public void setLicencePic(String licencePic) {
        this.licencePic = licencePic;
    }

    public String getLicenceClass() {
        return licenceClass;
    }

    public void setLicenceClass(String licenceClass) {
        this.licenceClass = licenceClass;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public int getValidYear() {
        return validYear;
    }

    public void setValidYear(int validYear) {
        this.validYear = validYear;
    }

    /**
     * Judges emptiness only by licenceNumber, ignoring every other field. A null number gives
     * true, "" gives true, and "A123" gives false even when the name and picture are unset.
     */
    public boolean isEmpty(){
        return licenceNumber==null || licenceNumber.length() == 0;
    }
}
