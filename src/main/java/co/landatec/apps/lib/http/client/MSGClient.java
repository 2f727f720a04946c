/*
 * Sends the chat and group requests for the current user through one asynchronous HTTP client.
 * Every public method follows the same order: Util.authCilent is applied to the shared client, the
 * user id comes from UserInfo for the given context, form fields are collected in RequestParams,
 * and IClientURL supplies the endpoint for that id. Results reach the caller only through the
 * supplied response handler; no method returns a value. Numeric arguments are sent as text by
 * concatenating them with an empty string.
 */
package co.landatec.apps.lib.http.client;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

public class MSGClient {

	/**
	 * Created once per MSGClient instance and reused by every method, each of which passes it to
	 * Util.authCilent just before sending.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private Context context;

	/**
	 * uids is forwarded untouched as one string field, so any list formatting is the caller's job.
	 * The group is created under the current user's id through a POST to that user's groups path.
	 */
	public void createGroup(Context context, String uids, String name,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);
		Log.d("tag", uids);
		Log.d("tag", name);
		RequestParams param = new RequestParams();
		param.put("uids", uids);
		param.put("displayName", name);
		client.post(context, IClientURL.urlCeateGroup(uid), param, res);
	}

	public void InfoGroup(Context context, int gid, AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);
		client.get(context, IClientURL.urlGroupInfo(uid, gid), res);

	}

	/**
	 * uid2 ends up in the id query string of a GET, not in a form field.
	 */
	public void InfoGroupUser(Context context, int gid, int uid2,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);
		client.get(context, IClientURL.urlGroupUserInfor(uid, gid, uid2), res);

	}

	/**
	 * The single string argument is sent under the uids key, the same key createGroup uses for its
	 * member list.
	 */
	public void AddGroupUser(Context context, int gid, String uid2,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		RequestParams param = new RequestParams();
		param.put("uids", uid2);
		int uid = UserInfo.getInstance().getUserId(context);
		client.post(context, IClientURL.urladdGroupUser(uid, gid), param, res);

	}

	/**
	 * Sends a DELETE with the removed user in the URL path and no form fields.
	 */
	public void DelGroupUser(Context context, int gid, int uid2,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);
		client.delete(context, IClientURL.urldeleteGroupUser(uid, gid, uid2),
				res);

	}

	/**
	 * Only the groupName field is sent, and it goes to the group's info path.
	 */
	public void UpdateGroupName(Context context, int gid, String name,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("groupName", name);
		client.post(context, IClientURL.urlupdateGroupInfor(uid, gid), param,
				res);

	}

	/**
	 * pic is put as a plain string field. isGroup goes out as decimal text, so 1 is sent as "1".
	 */
	public void sendImg(Context context, int to, int isGroup, String pic,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("pic", pic);
		param.put("to", "" + to);
		param.put("isGroup", "" + isGroup);
		client.post(context, IClientURL.msgImgSend(uid), param, res);

	}
	
	/**
	 * Sends the same fields as sendImg, except that loadId replaces isGroup. The POST goes to the
	 * lmsgs image path.
	 */
	public void sendlImg(Context context, int to, int load, String pic,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("pic", pic);
		param.put("to", "" + to);
		param.put("loadId", "" + load);
		client.post(context, IClientURL.lmsgImgSend(uid), param, res);

	}
	

	/**
	 * Each of the three document arguments becomes its own decimal field. They are logged first,
	 * so the values 1, 0 and 1 appear in the log as " 1 :0:1".
	 */
	public void sendCertificate(Context context, int to, int isGroup,
			int identityCard, int drivingLicence, int vehicleLicence,
			AsyncHttpResponseHandler res) {

		Log.d("tag", " " + identityCard + " :" + drivingLicence + ":"
				+ vehicleLicence);
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("identityCard", "" + identityCard);
		param.put("to", "" + to);
		param.put("isGroup", "" + isGroup);
		param.put("drivingLicence", "" + drivingLicence);
		param.put("vehicleLicence", "" + vehicleLicence);
		client.post(context, IClientURL.certificateUrl(uid), param, res);

	}
	
	public void sendlCertificate(Context context, int to, int load,
			int identityCard, int drivingLicence, int vehicleLicence,
			AsyncHttpResponseHandler res) {

		Log.d("tag", " " + identityCard + " :" + drivingLicence + ":"
				+ vehicleLicence);
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("identityCard", "" + identityCard);
		param.put("to", "" + to);
		param.put("loadId", "" + load);
		param.put("drivingLicence", "" + drivingLicence);
		param.put("vehicleLicence", "" + vehicleLicence);
		client.post(context, IClientURL.lcertificateUrl(uid), param, res);

	}

	/**
	 * Posts to the msgs location path while still sending loadId and type, with no isGroup.
	 * Because strings are concatenated with "", a null street, province, city or address is sent
	 * as the text null rather than being left out. Doubles use Java's default formatting, so a lat
	 * of 31.5 is sent as 31.5.
	 */
	public void sendLocation(Context context, int to, int loadId, int type,
			double lat, double lon, String street, String province,
			String city, String address, AsyncHttpResponseHandler res) {

		Log.d("tag", " " + lat + " :" + lon + ":" + street);
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("lat", "" + lat);
		param.put("to", "" + to);
		param.put("type", "" + type);
		param.put("loadId", "" + loadId);
		param.put("lon", "" + lon);
		param.put("street", "" + street);
		param.put("province", "" + province);
		param.put("city", "" + city);
		param.put("address", "" + address);
		client.post(context, IClientURL.msgLocationSend(uid), param, res);

	}
	
	/**
	 * Works like sendLocation but has no type field and posts to the lmsgs location path. Null
	 * address parts are again sent as the text null.
	 */
	public void sendlLocationOnLoad(Context context, int to, int loadId,
			double lat, double lon, String street, String province,
			String city, String address, AsyncHttpResponseHandler res) {

		Log.d("tag", " " + lat + " :" + lon + ":" + street);
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("lat", "" + lat);
		param.put("to", "" + to);
		param.put("loadId", "" + loadId);
		param.put("lon", "" + lon);
		param.put("street", "" + street);
		param.put("province", "" + province);
		param.put("city", "" + city);
		param.put("address", "" + address);
		client.post(context, IClientURL.lmsgLocationSend(uid), param, res);

	}
	
	
	/**
	 * duration is a long sent as decimal text, for example 3000 becomes "3000". voice is put as a
	 * plain string field.
	 */
	public void sendRecord(Context context, int to, int isGroup, String voice,long duration,
			AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("voice", voice);
		param.put("duration", "" + duration);
		param.put("to", "" + to);
		param.put("isGroup", "" + isGroup);
		client.post(context, IClientURL.getResRecordUrl(uid), param, res);

	}

	public void sendlRecord(Context context, int to, int load, String voice,
			long duration, AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("voice", voice);
		param.put("duration", "" + duration);
		param.put("to", "" + to);
		param.put("loadId", "" + load);
		client.post(context, IClientURL.lmsgRecordUrl(uid), param, res);

	}

	/**
	 * suffix is forwarded next to the video string. The log line only marks that the call
	 * happened.
	 */
	public void sendVideo(Context context, int to, int isGroup, String video,
			String suffix, AsyncHttpResponseHandler res) {
		Log.d("tag", "sendVideo");
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("video", video);
		param.put("suffix", suffix);
		param.put("to", "" + to);
		param.put("isGroup", "" + isGroup);
		client.post(context, IClientURL.getResVideoUrl(uid), param, res);

	}

	public void sendlVideo(Context context, int to, int load, String video,
			String suffix, AsyncHttpResponseHandler res) {
		// Logs the same sendVideo text as the group version, so the log alone cannot tell the two
		// calls apart.
		Log.d("tag", "sendVideo");
		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("video", video);
		param.put("suffix", suffix);
		param.put("to", "" + to);
		param.put("loadId", "" + load);
		client.post(context, IClientURL.lmsgVideoUrl(uid), param, res);

	}

	/**
	 * Here the uid field carries the contact being shared (uid2), while the current user's id sits
	 * in the path. The to argument is sent under the plural key tos.
	 */
	public void sendContact(Context context, int uid2, String to,
			int isGroup, AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("uid", "" + uid2);
		param.put("tos", "" + to);
		param.put("isGroup", "" + isGroup);
		client.post(context, IClientURL.getResContact(uid), param, res);

	}

	/**
	 * Uses the same field layout as sendContact, with loadId in place of isGroup, and posts to the
	 * lmsgs contact path.
	 */
	public void sendlContact(Context context, int uid2, String tos,
			int loadId, AsyncHttpResponseHandler res) {

		Util.authCilent(context, client);
		int uid = UserInfo.getInstance().getUserId(context);

		RequestParams param = new RequestParams();
		param.put("uid", "" + uid2);
		param.put("tos", "" + tos);
		param.put("loadId", "" + loadId);
		client.post(context, IClientURL.lmsgContactSend(uid), param, res);

	}

}
