/*
 * Reports device locations to the server's locations endpoints, reads a user's last location,
 * reads or updates location mode settings, and sends an ignore value to a filter endpoint. One
 * lazily created instance is shared by all callers. postLocation is the one blocking call: it
 * sends through mSyncClient, waits for the response text and turns it into a Result itself. Every
 * other method sends through mAsyncClient and passes the response to a JsonResultHandler. Each
 * method calls authClient on the client it is about to use before building its URL with
 * ApiUrlBuilder.
 */
package co.landatec.apps.assistant.api.client;

import android.util.Log;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.LocationApi;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.Result;
import co.landatec.apps.assistant.api.result.StatusCode;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class LocationApiClient extends BaseApiClient implements LocationApi {
    /**
     * Holds the shared instance; it stays null until getInstance first runs.
     */
    private static LocationApiClient mInstance;

    /**
     * synchronized keeps two threads calling at once from each creating an instance.
     */
    public synchronized static LocationApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new LocationApiClient();
        }
        return mInstance;
    }

    /**
     * Passes true to BaseApiClient, where LoadApiClient passes false; postLocation is the method
     * here that uses mSyncClient.
     */
    private LocationApiClient() {
        super(true);
    }

    /**
     * location must be non-null, because the first log line calls its toString. The call returns
     * only once the response text is back, so the caller waits for the whole request.
     */
    @Override
    public Result postLocation(LocationData location) throws Throwable {
        Log.d("API", "postLocation" + location.toString());

        authClient(mSyncClient);
        RequestParams params = new RequestParams();
        // Wraps the one location in a one-element list, so the location field carries a JSON array
        // such as [{...}] rather than a bare object.
        List<LocationData> data = new ArrayList<>();
        data.add(location);
        params.put("location", JSON.toJSONString(data));
        params.put("gs", location.getGpsStatus());
        params.put("bs", location.getBatteryStatus());
        Log.d("API", "request: {location:" + location.toString());
        String response = mSyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withPath()
                .endpoint("dloop"), params);
        Log.d("API", "response: " + response);
        Result result = JsonDataResult.newResult(response);
        // The response is read as a data result first; if its status is not StatusCode.OK, the
        // same text is parsed again as an error result, so the caller receives one or the other.
        if (result.getStatus() != StatusCode.OK.getValue()) {
            result = JsonErrorResult.newResult(response);
        }
        Log.d("API", result.toString());
        return result;
    }

    /**
     * Unlike postLocation, locationData is sent as a single JSON object, and the requester id and
     * request type go with it as to and mtype.
     */
    @Override
    public void postCheckInLocation(int requesterId, int requestMType, LocationData locationData, JsonResultHandler resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("to", requesterId);
        params.put("mtype", requestMType);
        params.put("location", JSON.toJSONString(locationData));
        params.put("gs", locationData.getGpsStatus());
        params.put("bs", locationData.getBatteryStatus());
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withPath()
                .endpoint("once"), params, resultHandler);
    }

    /**
     * userId is the user being looked up and is sent as uid1; the result arrives as LocationData.
     */
    @Override
    public void getLastLocation(int userId, JsonResultHandler<LocationData> resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("uid1", userId);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .endpoint("recentlyloc"), params, resultHandler);
    }

    /**
     * The four mode fields go as separate values; the chain adds withVehicleId after withUserId,
     * the same prefix getLocationMode builds.
     */
    @Override
    public void updateLocationMode(LocationMode locationMode, JsonResultHandler resultHandler) {
        Log.d("API", "updateLocationMode" + locationMode.toString());
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("enabled", locationMode.isEnabled());
        params.put("trackingEnabled", locationMode.isTrackingEnabled());
        params.put("priority", locationMode.getPriority());
        params.put("interval", locationMode.getInterval());
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withVehicleId()
                .withPath()
                .endpoint("updatelocmode"), params, resultHandler);
    }

    /**
     * Uses the get overload that takes no params argument.
     */
    @Override
    public void getLocationMode(JsonResultHandler<LocationMode> resultHandler) {
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withVehicleId()
                .withPath()
                .endpoint("getlocmode"), resultHandler);
    }

    /**
     * Also uses the overload with no params argument; the result is read as List<DistrictData>.
     */
    @Override
    public void oftenCities(JsonResultHandler<List<DistrictData>> resultHandler) {
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withPath()
                .endpoint("oftenCities"), resultHandler);
    }

    /**
     * The int ignore is posted unchanged as the ignore field, and the raw handler fixes no result
     * type.
     */
    @Override
    public void locationFilter(int ignore, JsonResultHandler handler) {
        Log.d("API", "locationFilter");

        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("ignore", ignore);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("locations")
                .withUserId()
                .withPath()
                .endpoint("location_filter"), params, handler);
    }

}
