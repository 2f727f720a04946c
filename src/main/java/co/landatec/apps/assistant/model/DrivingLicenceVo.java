/*
 * Carries one driving licence record as plain fields: holder name, licence value, picture
 * reference, licence type, start time and a validity period in whole years. Each getter returns
 * its field and each setter stores the value as given, with no checks and no link between fields.
 */
package co.landatec.apps.assistant.model;

public class DrivingLicenceVo {


    private String name;
    private String drivingLicence;
    private String drivingLicencePic;
    private String drivingLicenceType;
    /**
     * Start time is kept as text, not as a Date, so no parsing or format check happens here.
     */
    private String startTime;
    /**
     * An int that stays 0 until set; it is stored on its own and is never computed from startTime.
     */
    private int validYear;

    public String getName(){return name;}

    public void setName(String name){
        this.name = name;
    }
    public String getDrivingLicence(){
        return drivingLicence;
    }
    public void setDrivingLicence(String drivingLicence){
        this.drivingLicence = drivingLicence;
    }
    public String getDrivingLicencePic(){
        return drivingLicencePic;
    }
    public void setDrivingLicencePic(String drivingLicencePic){
        this.drivingLicencePic = drivingLicencePic;
    }
    public String getDrivingLicenceType(){
        return drivingLicenceType;
    }
    public void setDrivingLicenceType(String drivingLicenceType){
        this.drivingLicenceType = drivingLicenceType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getValidYear() {
        return validYear;
    }

    public void setValidYear(int validYear) {
        this.validYear = validYear;
    }
}
