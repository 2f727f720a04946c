/*
 * Calls the app's own API modules for an ID-card lookup and for penalty records ("wz"). It reads
 * records with GET and uploads data with POST, using the inherited async client and the authClient
 * step. Results are delivered to the caller's handler.
 */
package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.data.PenaltyData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import java.util.List;

public class JuheApi extends BaseApiClient implements co.landatec.apps.assistant.api.JuheApi {

	/**
	 * Lazily created shared instance; since the constructor is public, other instances can also
	 * exist.
	 */
	private static JuheApi instance;

	public JuheApi() {
		super(false);
	}

	/**
	 * Creates the instance on the first call and returns the same one after that.
	 */
	public static JuheApi getInstance() {
		if (instance == null) {
			instance = new JuheApi();
		}

		return instance;
	}

	@Override
	public void getIdCard(String cardno,String name,JsonResultHandler<IDCardData> resultHandler){
		authClient(mAsyncClient);
		RequestParams params = new RequestParams();
		params.put("name", name);
		// The card number becomes the final URL segment, while name travels as a request
		// parameter.
		String url = ApiUrlBuilder.apiModule("idcard").endpoint(cardno);
		mAsyncClient.get(mContext, url, params, resultHandler);
	}
	@Override
	public void getWzData(String plateNumber, String cityCode, JsonResultHandler<List<PenaltyData>> resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("plateNumber", plateNumber);
		params.put("cityCode", cityCode);

		// Reads and uploads use the same wz URL; they differ only in the HTTP method and the extra
		// data field.
		String url = ApiUrlBuilder.apiModule("wz").endpoint("");
		mAsyncClient.get(mContext, url, params, resultHandler);
	}
	@Override
	public void uploadWzData(String plateNumber, String cityCode, String data, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("plateNumber", plateNumber);
		params.put("cityCode", cityCode);
		// data is passed through as one string field, in whatever format the caller prepared.
		params.put("data", data);

		String url = ApiUrlBuilder.apiModule("wz").endpoint("");
		mAsyncClient.post(mContext, url, params, resultHandler);
	}

}
