package co.landatec.apps.assistant.api.data;

/**
 * The user's company: the business licence picture and whether it is verified (1).
 */
public class CompanyData {
    private String businessLicensePic;
    private int isVerified;

    public CompanyData() {
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }
}
