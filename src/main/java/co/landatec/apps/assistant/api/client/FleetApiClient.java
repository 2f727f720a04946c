/*
 * Wraps the fleet endpoints of the remote HTTP API in one shared client that getInstance creates
 * lazily. Each method calls authClient on the inherited async client, then builds a URL with
 * ApiUrlBuilder rooted at "fleets" plus the user id. It attaches form or query parameters and
 * passes the caller's handler to get or post, so results arrive through that handler rather than
 * as a return value. The paged listing methods normalise size and timeflag before sending them as
 * lastTime and size. cancelAll aborts a context's outstanding requests and drops the shared
 * instance, so the next getInstance builds a new client.
 */
package co.landatec.apps.assistant.api.client;

import android.content.Context;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.FleetApi;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.FleetVehicleData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.JsonResultProgressHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import java.util.List;

public class FleetApiClient extends BaseApiClient implements FleetApi  {
	/**
	 * Shared client: set on the first getInstance call and reset to null by cancelAll.
	 */
	private static FleetApiClient mInstance;
	
	/**
	 * Private, so outside code can only get a client through getInstance.
	 */
	private FleetApiClient() {
		super(false);
	}
	
	/**
	 * Synchronized so two threads making the first call at the same time cannot each build a
	 * separate client.
	 */
	public static synchronized FleetApiClient getInstance(){
		if(mInstance==null) mInstance = new FleetApiClient();
		return mInstance;
	}
	
	@Override
	public void cancelAll(Context ctx) {
		// Cancels only the requests started with this context; requests from other contexts keep
		// running.
		mAsyncClient.cancelRequests(ctx, true);
		// Callers that still hold the old reference keep using the old client; only later
		// getInstance calls receive a fresh one.
		mInstance = null;
	}
	
	@Override
	public void createFleet(String name, String remark,JsonResultProgressHandler<FleetData> handler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("remark", remark);
		// Name and remark go as form fields in the POST body, not as query parameters.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().toString(), params,handler);
	}
	@Override
	public void createFleet(String name, String remark,JsonResultHandler<FleetData> handler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("remark", remark);
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().toString(), params,handler);
	}
	@Override
	public void getManagedFleets(long timeflag,int size,JsonResultHandler<List<FleetListData>> handler) {
		authClient(mAsyncClient);
		// Normalises paging input: for example size 0 and timeflag -5 become size 10 and lastTime
		// 0 in the query.
		if(size<=0) size = 10;
		if(timeflag<=0){
			timeflag = 0;
		}
		ApiUrlBuilder url = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath();
		url.addParameter("lastTime", timeflag);
		url.addParameter("size", size);
		mAsyncClient.get(mContext, url.toString(), handler);
	}
	@Override
	public void getJoinedFleets(long timeflag,int size,JsonResultHandler<List<FleetListData>> handler) {
		authClient(mAsyncClient);
		if(size<=0) size = 10;
		if(timeflag<=0){
			timeflag = 0;
		}
		// Joined fleets use the "inFleets" segment in place of withPath, so this URL differs from
		// the managed-fleets URL at that point.
		ApiUrlBuilder url = ApiUrlBuilder.apiRoot("fleets").withUserId().withSegment("inFleets");
		url.addParameter("lastTime", timeflag);
		url.addParameter("size", size);
		mAsyncClient.get(mContext, url.toString(), handler);
	}
	@Override
	public void changeFleetName(int fleetId, String newName, String remark,JsonResultHandler handler) {
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("name", newName);
		params.put("remark", remark);
		// Reuses the create form fields, so a rename also sends remark; fleetId+"" turns the id
		// into a path segment.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").toString(), params,handler);
	}
	@Override
	public void deleteFleet(int fleetId, JsonResultHandler handler) {
		authClient(mAsyncClient);
		// Passes no parameters, so the POST has no form body; endpoint() returns the finished URL
		// string, so no toString is needed.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").endpoint("remove"), null,handler);
	}
	
	@Override
	public void shareFleetWith(int fleetId, String uids,JsonResultHandler handler) {
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		// uids is sent as one string field, so the caller decides how several ids are joined.
		params.put("to", uids);
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").endpoint("share_with"), params,handler);
	}
	@Override
	public void shareFleetCancel(int fleetId, int uid,JsonResultHandler handler) {
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		// Cancels sharing for a single numeric uid, unlike shareFleetWith, which takes a string of
		// ids.
		params.put("to", uid);
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").endpoint("share_cancel"), params,handler);
	}
	
	@Override
	public void getFleetDispatcher(int fleetId, long timeflag,int size,JsonResultHandler<List<ContactData>> handler){
		authClient(mAsyncClient);
		if(size<=0) size = 10;
		if(timeflag<=0){
			timeflag = 0;
		}
		// Lists a fleet's dispatchers using the same paging defaults as the other list calls.
		ApiUrlBuilder url = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").withSegment("dispatchers");
		url.addParameter("lastTime", timeflag);
		url.addParameter("size", size);
		mAsyncClient.get(mContext, url.toString(), handler);
	}
	@Override
	public void addVehicle(int vid, int fleetId, JsonResultHandler handler) {
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("vid", vid);
		// Adds one vehicle to one fleet by posting vid to that fleet's vehicles path.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").endpoint("vehicles"), params, handler);
	}
	@Override
	public void deleteVehicle(int fleetId, int vid,JsonResultHandler handler) {
		authClient(mAsyncClient);
		// Both ids appear in the path, and "remove" is the last segment, so the request carries no
		// body.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").withSegment("vehicles").withSegment(vid+"").endpoint("remove"), null,handler);
	}
	
	@Override
	public void exitFleet(int fleetId, JsonResultHandler handler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("fleetId", fleetId);
		// Unlike most calls, the URL here has no withPath, and the fleet id travels in the body
		// rather than the path.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().endpoint("exit_fleet"), params,handler);
	}
	@Override
	public void shareLocation(int fleetId,JsonResultHandler handler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("fleetId", fleetId);
		// Uses the same URL shape and body as exitFleet; only the final endpoint name differs.
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().endpoint("share_location"), params,handler);
	}
	
	@Override
	public void shareLocationCancel(int fleetId,JsonResultHandler handler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("fleetId", fleetId);
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("fleets").withUserId().endpoint("share_location_cancel"), params,handler);
	}
	
	@Override
	public void getFleetVehicles(int fleetId,long timeflag,int size,JsonResultHandler<List<FleetVehicleData>> handler){
		authClient(mAsyncClient);
		if(size<=0) size = 10;
		if(timeflag<=0){
			timeflag = 0;
		}
		ApiUrlBuilder url = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment(fleetId+"").withSegment("vehicles");
		url.addParameter("lastTime", timeflag);
		url.addParameter("size", size);
		mAsyncClient.get(mContext, url.toString(), handler);
	}
	
	@Override
	public void addVehicle(int vid,String fleetIds,JsonResultHandler handler){
		authClient(mAsyncClient);
		// "vehicles/add" is passed as a single segment that contains a slash.
		ApiUrlBuilder urlBilder = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment("vehicles/add");
		RequestParams params = new RequestParams();
		params.put("vid", vid);
		params.put("fleetIds", fleetIds);
		mAsyncClient.post(mContext, urlBilder.toString(), params, handler);
	}
	
	@Override
	public void getFleets(String fleetIds, JsonResultHandler<List<FleetData>> handler) {
		authClient(mAsyncClient);
		ApiUrlBuilder urlBilder = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment("fleets_info");
		RequestParams params = new RequestParams();
		params.put("fleetIds", fleetIds);
		// Sends fleetIds as parameters on a GET request instead of as a POST form body.
		mAsyncClient.get(mContext, urlBilder.toString(), params, handler);
	}
	
	@Override
	public void addDriver(String phone,String name,String plateNumber,String fleetIds,String cityCodes,String cityNames,String pic,String address,JsonResultHandler handler) {
		authClient(mAsyncClient);
		ApiUrlBuilder urlBilder = ApiUrlBuilder.apiRoot("fleets").withUserId().withPath().withSegment("driver/add");
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("name", name);
		params.put("plateNumber", plateNumber);
		params.put("fleetIds", fleetIds);
		params.put("cityNames", cityNames);
		params.put("cityCodes", cityCodes);
		params.put("pic", pic);
		params.put("address", address);
		mAsyncClient.post(mContext, urlBilder.toString(), params, handler);
	}
	
}
