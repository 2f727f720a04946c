/*
 * Shows a Baidu map centred on the device, lets the user send either the device's own address or
 * the reverse-geocoded address of wherever they dragged the map, then stores the sent point as a
 * local location message. onCreate reads the type, uid and loadId extras, wires the views, binds
 * InstantLocator and asks for a first fix. The locator callback fills mpoint and animates the map.
 * The map-status listener fills mnearLoc only after a user drag. The send button picks one of the
 * two points from the radio pair, posts it through MSGClient, and on success writes the message
 * according to type 1, 9 or 10 before finishing. onDestroy switches off the location layer and
 * unbinds the locator.
 */
package co.landatec.apps.assistant.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.model.YLocation;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.HttpUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapActivity extends BaseActivity{
	final static String TAG="MapActivity";
	private MapView mMapView = null;
	private ImageView imgBack;
	private TextView mtextLoc;
	private TextView mtextPoi;
	private TextView mtextLocTitle;
	private TextView mtextPoiTitle;
	private Button btnSend;
	private RadioButton rbLoc;
	private RadioButton rbPoi;
	/**
	 * Used as a group id by selectGroupByGroupId when type is 9, and as a contact user id
	 * otherwise.
	 */
	private int uid;
	/**
	 * Defaults to 0 when the extra is missing; only 1, 9 and 10 store a local message after a
	 * successful send.
	 */
	private int type;
        /**
         * Read from the intent only when type is 10; otherwise it stays 0 but is still passed to
         * sendLocation.
         */
        private int loadId;
	
        LoadMsgDao loadMsgDao;
	ContentResolverDAO ResolverDAO;
	InstantLocator mLocClient;

	private MSGClient mclient=new MSGClient();
	/**
	 * Device location from the latest locator callback; null until the first fix arrives.
	 */
	private YLocation mpoint=null;
	/**
	 * Reverse-geocoded address of the map centre after a user drag; null until such a drag
	 * finishes and the lookup answers.
	 */
	private YLocation mnearLoc=null;
	Button requestLocButton = null;
	/**
	 * Both flags are consumed by onMapStatusChangeFinish to tell map moves made by the code apart
	 * from moves made by the user.
	 */
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_share_location);
		 ResolverDAO= new ContentResolverDAO();  
		 
		 type=getIntent().getIntExtra("type", 0);
		 if(type== 10){
		     loadId=getIntent().getIntExtra("loadId", 0);
		 }
		 uid=getIntent().getIntExtra("uid", 0);
		 Log.d("tag","type "+type);
		 Log.d("tag","uid "+uid);
                 Log.d("tag","loadId "+loadId);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
                loadMsgDao=new LoadMsgDao();
		btnSend=(Button) findViewById(R.id.btn_send);
		imgBack=(ImageView) findViewById(R.id.btn_back);
		mtextLoc=(TextView) findViewById(R.id.text_loc);
		mtextPoi=(TextView) findViewById(R.id.text_poi);
		mtextLocTitle=(TextView) findViewById(R.id.text_title1);
		mtextPoiTitle=(TextView) findViewById(R.id.text_title2);
		rbLoc=(RadioButton) findViewById(R.id.radioButton1);
		rbPoi=(RadioButton) findViewById(R.id.radioButton2);
		// Starting on rbLoc means a send before any drag uses mpoint.
		rbLoc.setChecked(true);
		// Each listener clears the other button when its own becomes checked, so at most one of
		// the pair is checked; the send handler looks only at rbPoi.
		rbLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked)
				 {
				     rbPoi.setChecked(false);
				  }
			}
		});
		rbPoi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked)
				 {
				   rbLoc.setChecked(false);
				  }
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
			
		});
		//定位请求按钮
		requestLocButton = (Button)findViewById(R.id.btn_requestLoc);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		// The my-location layer must be on for setMyLocationData in the locator callback to draw
		// the marker.
		mMapView.getMap().setMyLocationEnabled(true);
		mMapView.setClickable(true);
		//设置地图移动的监听
		mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				//地图移动完成后位置
				//判断是否是首次定位和手动触发定位
				if(!isRequest && !isFirstLoc){
					isFirstLoc = false;//第一次后面全部都是手动移动时移动每次停止移动后需要重新调用逆地理编码（在此）
					isRequest = false;
					HttpUtil.getInstance().askForStreet(MapActivity.this, 
							mapStatus.target.longitude, mapStatus.target.latitude, new HttpUtil.LocListener() {
								@Override
								public void onAskForLocation(LocationData data) {/*do nothing*/}

								@Override
								public void onAskResult(YLocation loction) {
									// A lookup result switches the selection to the dragged point
									// and highlights its title, so the next send uses mnearLoc.
									mtextPoi.setText(loction.getAddress());
									mnearLoc = loction;
									rbLoc.setChecked(false);
									rbPoi.setChecked(true);
									mtextLocTitle.setTextColor(getResources().getColor(R.color.light_black));
									mtextPoiTitle.setTextColor(getResources().getColor(R.color.light_blue));
								}
					});
				}else {
					isFirstLoc = false;
					isRequest = false;
				}
				
			}
		});
		//实现发送当前位置
		btnSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
				// The chosen place is sent; the own location stays for a later send.
				final YLocation point = rbPoi.isChecked() ? mnearLoc : mpoint;
				// With nothing selected a toast is shown and no request is made.
				if(point==null)
					 Util.showToast(MapActivity.this, "\u6ca1\u6709\u9009\u62e9\u6709\u6548\u7684\u4f4d\u7f6e");
				if(point!=null)
				   mclient.sendLocation(MapActivity.this, uid, loadId, type, point.getLat(), point.getLng(), point.getStreet(),
						point.getProvince(), point.getCity(), point.getAddress(),new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int StatusCode, String content) {
									Log.d("onSuccess", content);		
									
									// Builds the message body by concatenation, e.g. lat 30.5 and
									// lng 114.3 give {"lat":30.5,"lon":114.3,...} with province,
									// city, address and street as quoted strings.
									String str="{\"lat\":" + point.getLat() + ",\"lon\":" + point.getLng()+ ",\"province\":\"" + point.getProvince() + "\",\"city\":\""
		                                    +point.getCity() +"\",\"address\":\"" + point.getAddress() + "\",\"street\":\"" + point.getStreet() + "\"}";
									// One-to-one message: the display name is the contact's name,
									// or the uid as text when no contact is found.
									if (type == 1) {									
										ContactData cvo =  ResolverDAO.selectContactByUserId(uid);
										MsgVo mvv = new MsgVo();
										if (cvo != null) {
											mvv.setDisplay_name(cvo.getName());
										} else {
											mvv.setDisplay_name(""+uid);
										}
										mvv.setAvatar(UserController.getAvatar());
										
										mvv.setMsg_time(System.currentTimeMillis()+"");
										mvv.setMsg(str);
										Log.d("tag","str "+str);

										mvv.setIs_me(true);
										mvv.setUser_id(uid);
										mvv.setType(type);
										mvv.setmType(13); //位置消息类型
										// The conversation entry gets the contact's avatar, or an
										// empty string when the contact is unknown.
										if(cvo != null){
									        ResolverDAO.insertLastMsgVo(cvo.getAvatar(), mvv, true);
									    }else{
									    	ResolverDAO.insertLastMsgVo("", mvv, true);
									    }
									}else if(type == 9){
									    // Group message: uid is the group id, and the sender is
									    // the current user from UserController.
									    GroupVo groupVo = ResolverDAO.selectGroupByGroupId(uid);
									    GroupMsgVo vo = new GroupMsgVo();
								        vo.setAvatar(UserController.getAvatar());
								        vo.setDisplay_name(groupVo.getDisplay_name());
								        vo.setMsg(str);
								        vo.setMsg_time(System.currentTimeMillis()+"");
								        vo.setUser_id(UserController.getUid());
								        vo.setIs_me(true);
								        vo.setType(9);
								        vo.setmType(13); //位置消息类型
								        vo.setGroupId(groupVo.getGroup_id());
								        
								        ResolverDAO.insertLastMsgVo("", vo, true);
									}else if(type==10){
									     ContactData cvo =  ResolverDAO.selectContactByUserId(uid);
										MsgVo mvv = new MsgVo();
										if (cvo != null) {
											mvv.setDisplay_name(cvo.getName());
										} else {
											mvv.setDisplay_name(""+uid);
										}
										mvv.setAvatar(UserController.getAvatar());
										
										mvv.setMsg_time(System.currentTimeMillis()+"");
										mvv.setMsg(str);
										mvv.setIs_me(true);
										mvv.setUser_id(uid);
										mvv.setType(type);
										mvv.setmType(13); //位置消息类型
                                                                                loadMsgDao.insertLoadMsgVo(mvv, loadId);
									   
									}
									// The activity closes only after a successful send; on failure
									// it stays open so the user can send again.
									MapActivity.this.finish();
							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Log.d("onFailure", error.toString());
							}
						});
			}
		});
		//定位初始化
		mLocClient =new InstantLocator(this);
		// Each fix rebuilds mpoint, switches the selection back to the own location, puts the map
		// in FOLLOWING mode and animates it to zoom 17 on the fix.
		mLocClient.bindService(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// mLocClient is set to null in onDestroy, so a callback arriving after that does
				// nothing.
				if(mLocClient != null) {
					String address="";
					address=location.getAddrStr();
					mpoint=new YLocation(location.getLongitude(),location.getLatitude(),location.getAddrStr(),location.getProvince(),
							location.getCity(),location.getCityCode(),location.getStreet(),location.getStreetNumber());
					
					mtextLoc.setText(address);
					rbLoc.setChecked(true);
					rbPoi.setChecked(false);
					mtextLocTitle.setTextColor(getResources().getColor(R.color.light_blue));
					mtextPoiTitle.setTextColor(getResources().getColor(R.color.light_black));
					mMapView.getMap().setMyLocationConfigeration(
							new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(location.getDirection()).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mMapView.getMap().setMyLocationData(locData);

					LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
					// Starts from the current map status so only zoom and target change; the
					// resulting move does not trigger a lookup while isFirstLoc or isRequest is
					// set.
					MapStatus mMapStatus = new MapStatus.Builder(mMapView.getMap().getMapStatus()).zoom(17f).target(cenpt).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mMapView.getMap().animateMapStatus(mMapStatusUpdate);
				}
			}

			public void onReceivePoi(BDLocation arg0) {

			}
		});


		// First fix request; its result arrives in onReceiveLocation above.
		mLocClient.requestLocation();
		
	}
	//请求定位
	public void requestLocClick() {
		// The flag is set before the request so the next finished map move is not treated as a
		// user drag.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(MapActivity.this, "\u6b63\u5728\u5b9a\u4f4d\u2026\u2026", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		//退出时销毁定位
		mMapView.getMap().setMyLocationEnabled(false);
		mLocClient.unbindService();
		mLocClient = null;
		mMapView.onDestroy();

		super.onDestroy();
	}
	
	
	

}
