/*
 * Wraps one Baidu LocationClient set for high-accuracy fixes in Baidu latitude and longitude, with
 * address and device direction. It is shared as a lazily created instance built from the
 * application context. A caller attaches one listener with bindService, which also starts the
 * client, and may then ask for an extra fix with requestLocation. unbindService stops the client
 * but leaves the listener registered until the next bindService replaces it.
 */
package co.landatec.apps.assistant.location;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class InstantLocator {
	
	private static InstantLocator mInstance;
	
	private Context mContext;
	private LocationClient mLocationClient;
	private LocationClientOption mClientOption;
	
	private BDLocationListener mListener;
	

	/**
	 * With a null context the option and client stay null; of the other methods, only
	 * requestLocation and unbindService check for that.
	 */
	public InstantLocator(Context con) {
		Log.d("tag", "InstantLocation");
		if(con != null){
			mContext = con;
			mClientOption = getLocationOption();
			mLocationClient = new LocationClient(mContext, mClientOption);
		}
	}
	
	/**
	 * Created on the first call from the application context and reused on every later call.
	 */
	public static InstantLocator getInstance(){
		if (mInstance == null) {
			mInstance = new InstantLocator(MainApplication.getInstance());
		}
		return mInstance;
	}
	
	public void bindService(BDLocationListener listener){
		// The previous listener is dropped first, so only the latest one receives fixes.
		if(mListener != null){
			mLocationClient.unRegisterLocationListener(mListener);
		}
		mListener = listener;
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
	}
	
	public boolean requestLocation(){
		// Returns false before bindService has started the client or after unbindService has
		// stopped it.
		if(mLocationClient != null  && mLocationClient.isStarted() ){
			mLocationClient.requestLocation();
			Log.d("onTest", "requestLocation");
			return true;
		}
		return false;
	}
	
	public void unbindService(){
		if(mLocationClient != null){
			if(mLocationClient.isStarted()){
				mLocationClient.stop();
			}
		}
	}
	
	private LocationClientOption getLocationOption(){
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        clientOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        clientOption.setScanSpan(500);//设置发起定位请求的间隔时间为500ms
        clientOption.setIsNeedAddress(true);//返回的定位结果包含地址信息
        clientOption.setNeedDeviceDirect(true);
        return clientOption;
	}

}
