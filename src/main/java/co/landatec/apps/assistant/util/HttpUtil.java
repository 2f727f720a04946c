/*
 * Sends the user to an installed map app at given coordinates or a city, calls Baidu web services
 * for IP location and geocoding, and writes images as JPEG files on external storage. Map
 * navigation starts in gotoBaiduMap, which tries Baidu, Amap and Google Maps in that order; when
 * Baidu is installed and a coordinate is zero, handlerLoction geocodes the city and calls
 * gotoBaiduMap again with the result. Network lookups run through AsyncHttpClient and report back
 * through AsyncHttpResponseHandler or LocListener callbacks. saveImage and getImageByUrl share an
 * MD5-of-URL file name in one cache directory, so a saved image can be found again by its URL.
 */
package co.landatec.apps.assistant.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.model.YLocation;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.util.EncryptUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	private static final HttpUtil instance = new HttpUtil();

	private HttpUtil() {
	}

	public static HttpUtil getInstance() {
		return instance;
	}


	/**
	 * Only city drives the lookup: it is sent as the geocoder address with an empty city, and
	 * companyName and address are not read. On success the parsed lat/lng go back to gotoBaiduMap
	 * with city as both title and city; a missing JSON key or a network failure shows a toast
	 * instead.
	 */
	public void handlerLoction(final Context mContext, final String companyName, final String address, final String city) {
		if (checkAMap(mContext, "com.baidu.BaiduMap")) {
			HttpUtil.getInstance().getLocFromAddress(mContext, city,"", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int StatusCode, String content) {
					try{
						JSONObject resultData = new JSONObject(content);
						JSONObject result = resultData.getJSONObject("result");
						JSONObject location = result.getJSONObject("location");

						double lng = location.getDouble("lng");
						double lat = location.getDouble("lat");
						gotoBaiduMap(mContext, lat,lng, city,"目标城市:"+city,city);
					}catch (JSONException e){
						e.printStackTrace();
						Util.showToast(mContext,"无法正确定位目标地址");
					}

				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (content != null) {
						Log.d("onFailure", "Throwable: " + error + " content:" + content);
					}
					Util.showToast(mContext,"网络连接失败,请检查网络后,重试定位目标地址");
				}
			});
		}else{
			Toast.makeText(mContext,"请先安装百度地图", Toast.LENGTH_SHORT).show();
		}

	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	public void gotoBaiduMap(Context mContext,double lat,double lng,String title,String content,String city) {
		// Exact zero in either axis marks the coordinates as missing, e.g. lat 0 with lng 116.4
		// still switches every app branch to the city-based path.
		boolean locIsNotValid = false;
		if (lat == 0 ||lng == 0){
			locIsNotValid = true;
		}
		if (checkAMap(mContext, "com.baidu.BaiduMap")){//百度地图APP可用
			try {
				Intent intent = null;
				//地址定位
				if (locIsNotValid){
					// Baidu gets no address intent here: the city is geocoded asynchronously and
					// this method is re-entered with coordinates, so this call returns without
					// starting an activity.
					handlerLoction(mContext, title, content, city);
					return;
				}else{//坐标定位
					// The string uses the intent: URI form, so parseUri yields an Intent bound to
					// the Baidu package; a malformed string lands in the catch and shows a toast.
					String locStr = createAppMapIntentStr(lat, lng, title, content);
					intent = Intent.parseUri(locStr, 0);
				}
				mContext.startActivity(intent); // 启动调用
			} catch (URISyntaxException e) {
				Util.showToast(mContext,"百度地图调用失败");
			}

		}else if (checkAMap(mContext, "com.autonavi.minimap")) {//高德地图APP可用
			// 根据lat,lang来标记坐标
			Intent intent;
			//地址定位
			if (locIsNotValid) {
				// Amap receives only the city as addr; title and content are not used in this
				// branch.
				String locStr = "androidamap://viewGeo?sourceApplication=suso56&addr=" + city;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locStr));
			}else{//坐标定位
				String locStr = "androidamap://viewMap?sourceApplication=suso56&poiname=" +title+"&lat="+lat+"&lon="+lng+"&dev=0";
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locStr));
			}
			// Setting the package keeps the androidamap URI from being resolved by any other app.
			intent.setPackage("com.autonavi.minimap");
			mContext.startActivity(intent);
		} else if (checkAMap(mContext, "com.google.android.apps.maps")) {//谷歌地图APP可用
			Intent intent;
			if (locIsNotValid) {
				//地址标记
				String URL_MAP = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=";
				String locStr = URL_MAP + city;
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(locStr));
			}else{
				//坐标标记
				String URL_MAP = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=";
				// e.g. lat 39.9, lng 116.4, title Depot gives ...q=39.9,116.4(Depot), the title
				// appended in parentheses after the coordinates.
				String locStr = URL_MAP + lat + "," + lng + "(" + title + ")";
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(locStr));
			}
			intent.addFlags(0);
			// An explicit component is set, so the intent targets only that Maps activity rather
			// than letting the system pick a handler.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			mContext.startActivity(intent);
		}else{
			Toast.makeText(mContext, "请先安装地图软件 - 百度地图/高德地图/Google地图", Toast.LENGTH_SHORT).show(); // 如果都找不到对应的APP可供调用
		}
	}

	/**
	 * 生产App Intent 百度地图要求的格式
	 * @param srcLatitude
	 * @param srcLongitude
	 * @param title   地图上显示的居中的标题
	 * @param contentTitle	点击上面的标题后显示的标题
	 * @return
	 */
	private String createAppMapIntentStr(double srcLatitude, double srcLongitude, String title, String contentTitle) {
		StringBuilder loc = new StringBuilder();
		loc.append("intent://map/marker?");
		loc.append("location="+srcLatitude+","+srcLongitude+"&title="+title+"&content="+contentTitle+"&coord_type=gcj02&" +
				"src=yun56|云物流助手#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		return loc.toString();
	}


	/**
	 * True only when the package manager returns info for pkg; NameNotFoundException is logged and
	 * reported as false.
	 */
	private boolean checkAMap(Context mContext, String pkg) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The argument order is lng, lat but the location parameter is written lat,lng, e.g. lng
	 * 116.4, lat 39.9 gives location=39.9,116.4.
	 */
	private String generateLocUrl(double lng, double lat) {
		StringBuilder locUrl = new StringBuilder();
		locUrl.append("http://api.map.baidu.com/geocoder/v2/?");
		locUrl.append("ak=YOUR_BAIDU_GEOCODER_AK&");
		locUrl.append("location=" + lat + "," + lng);
		locUrl.append("&output=json");
		return locUrl.toString();
	}

	/**
	 * 经纬度查询地址
	 * @param context
	 * @param lng
	 * @param lat
	 * @param responseHandler
	 */

	public void getBDLocaiton(Context context, double lng, double lat,
							  AsyncHttpResponseHandler responseHandler) {
		// A new client is created per call; the response goes to responseHandler, which
		// askForStreet supplies.
		AsyncHttpClient client = new AsyncHttpClient();
		String locUrl = generateLocUrl(lng, lat);
		client.get(context, locUrl, responseHandler);
	}

	public void askForLocation(Context context, final LocListener listener){
			// IP-based lookup needing no coordinates from the caller; coor=bd09ll selects the
			// coordinate system of the returned point.
			String url = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_LOCATION_AK&coor=bd09ll";

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(context, url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// The listener receives data only when status is 0 and both content and
						// point are present; any other outcome, including a parse error, falls
						// through to onAskForLocation(null).
						com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(content);
						int status = jobj.getIntValue("status");
						if (status == 0) {// 正确返回

							com.alibaba.fastjson.JSONObject ct = jobj.getJSONObject("content");

							if (ct != null) {
								// {"address":"CN|北京|北京|None|CT10|1|None","address_detail":{"city":"北京","city_code":131,"district":"","province":"北京市","street":"","street_number":""},"point":{"x":"116.39564504","y":"39.92998578"}}
								LocationData locationData = new LocationData();
								locationData.setAddress(ct.getString("address"));
								locationData.setRst_type(3);

								com.alibaba.fastjson.JSONObject adetail = ct.getJSONObject("address_detail");
								if (adetail != null) {
									locationData.setCity(adetail.getString("city"));
									// getIntValue yields 0 when city_code is absent, so the stored
									// code becomes the string "0".
									locationData.setCity_code(""+adetail.getIntValue("city_code"));
									// 获取街道
									locationData.setStreet(adetail.getString("street"));
									// 省
									locationData.setProvince(adetail.getString("province"));
									// 门牌号
									locationData.setStreet_number(adetail
											.getString("street_number"));
									// 区域
									locationData.setDistrict(adetail.getString("district"));

								}

								com.alibaba.fastjson.JSONObject point = ct.getJSONObject("point");
								if (point != null) {
									// x holds longitude and y latitude as strings; a non-numeric
									// value throws, is caught below, and the listener gets null.
									locationData.setLongitude(Double.parseDouble(point
											.getString("x")));
									locationData.setLatitude(Double
											.parseDouble(point.getString("y")));
									listener.onAskForLocation(locationData);
									return;

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onAskForLocation(null);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// On a network failure the listener is not called at all, whereas a bad
					// response reports null.
					super.onFailure(error, content);
				}
			});
		}

	/**
	 * onAskForLocation is fired by askForLocation, onAskResult by askForStreet.
	 */
	public interface LocListener{
		void onAskForLocation(LocationData locationData);
		void onAskResult(YLocation mapLocation);
	}



	public void askForStreetWithListenner(Context context, double lng, double lat,
											  final LocListener listenner){


	}

	/**
	 * 经纬度反编译地址名称
	 * @param context
	 * @param lng
	 * @param lat
	 * @param listenner
	 */
	public void askForStreet(Context context, final double lng, final double lat,
							 final LocListener listenner){
		// On status 0 a YLocation is built from the request coordinates plus the returned address
		// parts and passed to onAskResult. A non-zero status, a missing key or a network failure
		// is only logged, so the listener is not called in those cases.
		getInstance().getBDLocaiton(context, lng, lat, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int StatusCode, String content) {
				try {
					JSONObject contentObject = new JSONObject(content);
					int status = contentObject.getInt("status");
					if (status ==0){
						Log.d("onTest","address :"+contentObject);
						JSONObject result = contentObject.getJSONObject("result");
						JSONObject address = result.getJSONObject("addressComponent");
						String city = address.getString("city");
						String district = address.getString("district");
						String addressStr = result.getString("formatted_address");
						String province = address.getString("province");
						String street = address.getString("street");
						String streetNum = address.getString("street_number");
						String cityCode=String.valueOf(result.getInt("cityCode"));
						Log.d("onTest","address ask:"+city+district+province+street+streetNum+cityCode);
						YLocation susoLocation = new YLocation(lng, lat, addressStr, province, city, cityCode, street, streetNum);
						listenner.onAskResult(susoLocation);
					} else {
						Log.d("onError","地址请求失败");
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Forward-geocoding URL; address and city are appended as given, e.g. handlerLoction passes
	 * the city as address and an empty city.
	 */
	private String getLngAndLat(String address, String city) {
		StringBuilder locUrl = new StringBuilder();
		locUrl.append("http://api.map.baidu.com/geocoder/v2/?address=");
		locUrl.append(address);
		locUrl.append("&output=json&ak=YOUR_BAIDU_GEOCODER_AK&city="+city);
		return locUrl.toString();
	}

	public void getLocFromAddress(Context context, String address,String city,
								  AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String locUrl = getLngAndLat(address,city);
		client.get(context, locUrl, responseHandler);
	}

	/**
	 * 下载图片,以当前时间命名
	 * @param context
	 * @param urlStr
	 * @return
     */
	public String downloadImage(Context context,String urlStr){
		// The millisecond timestamp names the file, so two downloads in the same millisecond would
		// write the same file.
		String fileName = System.currentTimeMillis()+".jpg";
		return downloadImage(context,urlStr,fileName);
	}

	/**
	 *
	 *  通过图片的url地址在缓存中获取图片
	 * @param url
	 * @return
	 */
	public Uri getImageByUrl(String url){
		// Same MD5-of-URL name and directory as saveImage, so this finds a file written there
		// earlier; returns null when none exists.
		String fileName = EncryptUtil.md5(url)+".jpg";
		String filePath = Environment.getExternalStorageDirectory().getPath()
				+ "/yun56/pic/picasso/" + fileName;
		File file = new File(filePath);
		if (file.exists()){
			return Uri.fromFile(file);
		}
		return null;
	}

	/**
	 * 将图片保存到缓存目录
	 * @param bitmap
	 * @param url
     * @return
     */
	public String saveImage(Bitmap bitmap,String url) {
		FileOutputStream fos = null;
		// The bitmap is re-encoded as JPEG at quality 100, replacing any file already cached for
		// this URL.
		String fileName = EncryptUtil.md5(url)+".jpg";
		String audioPath = Environment.getExternalStorageDirectory().getPath()
				+ "/yun56/pic/picasso/";
		File destDir = new File(audioPath);
		if (!destDir.exists()) {
			// If the directories cannot be made, the FileOutputStream below throws and the method
			// returns null.
			destDir.mkdirs();
		}
		String mFilePath = audioPath + fileName;
		try {
			fos = new FileOutputStream(new File(mFilePath));
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				throw new IOException("compress failed");
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned only when writing succeeded; otherwise null is returned.
		return mFilePath;
	}

	/**
	 * Downloads urlStr, decodes it to a Bitmap and re-encodes it as JPEG under the pic directory;
	 * any failure in between returns null. The HTTP read blocks the calling thread, so it must run
	 * off the UI thread.
	 */
	public String downloadImage(Context context,String urlStr,String fileName) {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection urlConn = null;

		String audioPath = Environment.getExternalStorageDirectory().getPath()
				+ "/yun56/pic/";
		File destDir = new File(audioPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		String mFilePath = audioPath + fileName;

		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			is = urlConn.getInputStream();
			// 将输入流转换为Bitmap
			Bitmap bmp = BitmapFactory.decodeStream(is);
			// 文件保存
			File file = new File(mFilePath);
			// createNewFile returns false for an existing file, and the stream opened next
			// truncates it, so a same-named file is replaced.
			file.createNewFile();
			fos = new FileOutputStream(mFilePath);
			// If decoding fails, bmp is null; the exception is caught here and null is
			// returned.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				throw new IOException("compress failed");
			}
			fos.flush();
			// Recycling frees the decoded pixels once written; bmp must not be used after this.
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != urlConn) {
				urlConn.disconnect();
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The media scanner is notified only after a successful download.
		try {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(mFilePath));
			intent.setData(uri);
			// A failed broadcast is only logged; the path is still returned because the file is
			// already written.
			context.sendBroadcast(intent);
		}catch (Exception e){
			e.printStackTrace();
		}

		return mFilePath;
	}
}
