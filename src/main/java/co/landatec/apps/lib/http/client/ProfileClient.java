/*
 * Reads, uploads and deletes the current user's identity documents, and looks up other users'
 * documents and profile. Each method runs Util.authCilent on the shared client, takes the current
 * user's id from UserInfo and builds the endpoint through IClientURL. The outcome reaches the
 * caller only through the supplied response handler. Lookups about another user keep the current
 * user's id in the path and pass the other user's id as a uid request parameter.
 */
package co.landatec.apps.lib.http.client;

import android.content.Context;

import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

public class ProfileClient  {
    
    /**
     * Package-visible and also returned by getClient, so callers hold the very instance these
     * methods send through.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    
    public AsyncHttpClient getClient() {
        return client;
    }

    /**
     * A GET with no parameters on the licences path.
     */
    public void clicences(Context context, AsyncHttpResponseHandler response) {

        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        client.get(context, IClientURL.licencesUrl(uid), response);
    
    }

    /**
     * The idcard argument is sent under the field name number, while name and pic are sent as
     * given.
     */
    public void cIdCardImg(Context context, String pic,
            String name, String idcard, AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);


        RequestParams param = new RequestParams();
        param.put("pic", pic);
        param.put("name", name);
        param.put("number", idcard);
        client.post(context, IClientURL.urlidcard(uid),param,res);
        
    }
    
    /**
     * Sends a DELETE to the same idcard path that cIdCardImg posts to.
     */
    public void cdeleteIdCard(Context context, AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        client.delete(context, IClientURL.urlidcard(uid), res);
    }
    
    /**
     * licenceNumber is sent as drivingLicence and licenceType as drivingLicencetype. In the
     * parameter list, licenceNumber comes before name.
     */
    public void cDrivingLicenseImg(Context context, String pic,
            String licenceNumber, String name,String licenceType, AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);

        RequestParams param = new RequestParams();
        param.put("pic", pic);
        param.put("name", name);
        param.put("drivingLicence", licenceNumber);
        param.put("drivingLicencetype", licenceType);
        
        client.post(context, IClientURL.urldrivingLicence(uid),param,res);
    }
    
    /**
     * Sends a DELETE to the path that cDrivingLicenseImg posts to.
     */
    public void cdeleteDrivingLicenseImg(Context context, AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        client.delete(context, IClientURL.urldrivingLicence(uid), res);
    }
    
    
    /**
     * uid2 is turned into text and sent as the uid parameter of a GET. For example, user 5 asking
     * about user 9 reaches 5/res/idcard with uid set to 9.
     */
    public void ResIdcard(Context context, int uid2, AsyncHttpResponseHandler res) {
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        RequestParams param = new RequestParams();
        param.put("uid", ""+uid2);
        client.get(context, IClientURL.otherIdCardUrl(uid),param, res);
    }
    
    public void ResVehicleLicense(Context context, int uid2, AsyncHttpResponseHandler res) {
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        RequestParams param = new RequestParams();
        param.put("uid", ""+uid2);
        client.get(context, IClientURL.otherVehicleLicenseUrl(uid),param, res);
    }
    
    /**
     * POSTs to the same URL that ResVehicleLicense reads with GET.
     */
    public void postVehicleLiscense(Context context, String pic,
            String owner, String engineNumber, String vin,
            AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        RequestParams param = new RequestParams();
        param.put("pic", pic);
        param.put("owner", owner);
        // The field name is the all-lowercase enginenumber.
        param.put("enginenumber", engineNumber);
        param.put("vin", vin);
        
        client.post(context, IClientURL.otherVehicleLicenseUrl(uid),param,res);
    }    
    
    /**
     * Follows the same pattern as ResIdcard, on the driving licence res path.
     */
    public void ResDrivingLicence(Context context, int uid2, AsyncHttpResponseHandler res) {
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        RequestParams param = new RequestParams();
        param.put("uid", ""+uid2);
        client.get(context, IClientURL.otherDrivingLicenceUrl(uid),param, res);
    }
    
    /**
     * Unlike the Res lookups, the other user's id arrives as a String and is put unchanged, so no
     * number conversion takes place.
     */
    public void getUserInfo(Context context,String to, AsyncHttpResponseHandler res) {
        
        Util.authCilent(context, client);
        int uid = UserInfo.getInstance().getUserId(context);
        RequestParams param = new RequestParams();
        param.put("uid", to);
        client.get(context, IClientURL.getUserInfo(uid), param, res);
    }
    
}
