package co.landatec.apps.assistant.user.job;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.DrivingLicenseData;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.job.BaseSyncDataJob;

/**
 * Fetches the user's driving licence, ID card and company from the server and stores each in
 * ProfileController. A document the server does not return leaves the stored one as it is.
 */
public class SyncUserProfileJob extends BaseSyncDataJob {

    public SyncUserProfileJob(int priority) {
        super(priority);
    }

    @Override
    public void onRun() throws Throwable {
        ApiFactory.userApi().getDrivingLicense(new JsonResultHandler<DrivingLicenseData>() {
            @Override
            public void handleJsonData(JsonDataResult<DrivingLicenseData> dataResult) {
                DrivingLicenseData drivingLicenseData = dataResult.getData(DrivingLicenseData.class);
                if (drivingLicenseData != null) {
                    MainApplication.getProfileController().setDrivingLicenseData(drivingLicenseData);
                }
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
            }
        });

        ApiFactory.userApi().getIDCard(new JsonResultHandler<IDCardData>() {
            @Override
            public void handleJsonData(JsonDataResult<IDCardData> dataResult) {
                IDCardData idCardData = dataResult.getData(IDCardData.class);
                if (idCardData != null) {
                    MainApplication.getProfileController().setIDCardData(idCardData);
                }
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
            }
        });

        ApiFactory.userApi().getCompany(new JsonResultHandler<CompanyData>() {
            @Override
            public void handleJsonData(JsonDataResult<CompanyData> dataResult) {
                CompanyData companyData = dataResult.getData(CompanyData.class);
                if (companyData != null) {
                    MainApplication.getProfileController().setCompanyData(companyData);
                }
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
            }
        });
    }
}
