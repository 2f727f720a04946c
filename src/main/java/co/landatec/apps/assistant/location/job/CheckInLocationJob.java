/*
 * Queued job that gets one fresh position for a check-in, posts it to the check-in endpoint, and
 * then posts a CheckedInLocationEvent on the default EventBus. It takes the shared InstantLocator
 * when it is added to the queue. When it runs, it binds a one-shot listener and asks for an
 * immediate fix. A fix outside China is replaced by a location fetched through HttpUtil before
 * posting, and a null replacement shows a failure toast instead. A failed run is never retried.
 */
package co.landatec.apps.assistant.location.job;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.location.LocationRequest;
import co.landatec.apps.assistant.location.event.CheckedInLocationEvent;
import co.landatec.apps.assistant.model.YLocation;
import co.landatec.apps.assistant.util.CoordinateUtil;
import co.landatec.apps.assistant.util.HttpUtil;
import co.landatec.apps.assistant.util.Util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class CheckInLocationJob extends Job{

	InstantLocator instantLocator;
	LocationRequest request;
	
	public CheckInLocationJob(LocationRequest request) {
		// Priority 5000, which is above the 500 used by PostLocationJob; the job needs network and
		// runs one at a time with other jobs in the "check_in_location" group.
		super(new Params(5000).requireNetwork().groupBy("check_in_location"));
		this.request = request;
	}

	@Override
	public void onAdded() {
		// onAdded runs before onRun, so the locator is already set when the listener is bound.
		instantLocator = InstantLocator.getInstance();
	}

	@Override
	public void onRun() throws Throwable {
		instantLocator.bindService(new BDLocationListener() {
			
			public void onReceivePoi(BDLocation poiLocation) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// One fix is enough: the client stops once it has arrived.
				instantLocator.unbindService();
				if(CoordinateUtil.outOfChina(location.getLatitude(), location.getLongitude())){
					HttpUtil.getInstance().askForLocation(MainApplication.getInstance(), new HttpUtil.LocListener() {
						
						@Override
						public void onAskResult(YLocation loc) {
							
						}
						
						@Override
						public void onAskForLocation(LocationData data) {
							// A null result means the fallback lookup failed; nothing is posted
							// and no event is sent.
							if( data == null){
								Util.showToast(MainApplication.getInstance(), "定位失败");
							}else{
								ApiFactory.locationApi().postCheckInLocation(request.getRequesterId(), request.getMType(), data, new JsonResultHandler() {
									@Override
									public void handleJsonData(JsonDataResult result) {
										EventBus.getDefault().post(new CheckedInLocationEvent());
									}
								});
							}
						}
					});
					
				}else{
					LocationData locationData = new LocationData(location);
					ApiFactory.locationApi().postCheckInLocation(request.getRequesterId(), request.getMType(), locationData, new JsonResultHandler() {
						@Override
						public void handleJsonData(JsonDataResult result) {
							EventBus.getDefault().post(new CheckedInLocationEvent());
						}
					});
				}
			}
		});
		// Binding started the client, so this call goes through; onRun then returns without
		// waiting for a fix, so the job is complete before the post happens.
		instantLocator.requestLocation();
	}
	

	@Override
	protected void onCancel() {
		if(instantLocator != null){
			instantLocator.unbindService();
		}
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}
	
}
