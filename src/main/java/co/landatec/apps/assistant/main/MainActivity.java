/*
 * Runs the main tabbed screen a logged-in user lands on. onCreate opens the per-user database,
 * starts the location and IM services, queues background sync jobs and reports one location fix.
 * It then either sends the user to role selection or builds the four tabs. Broadcast receivers are
 * registered on resume and unregistered on destroy, with a single flag guarding both. Event-bus
 * handlers (onEventMainThread) dismiss the first-login progress dialog once contacts, fleets and
 * vehicles have all synced, and react to remote logout, role change, invites and app updates,
 * while incoming IM messages drive the unread badge or refresh the message tab.
 */
package co.landatec.apps.assistant.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.broadcast.LoadMessageReceiver;
import co.landatec.apps.assistant.broadcast.NetworkChangeReceiver;
import co.landatec.apps.assistant.contact.event.SyncedContactsEvent;
import co.landatec.apps.assistant.contact.job.SyncContactsJob;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.load.event.listener.LoadEventListener;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.main.adapter.FragmentTabAdapter;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.setting.activity.SwitchRoleActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.LoggedOutActivity;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.assistant.util.SpeechTask;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.vehicle.event.SyncVehicleEvent;
import co.landatec.apps.assistant.vehicle.job.SyncVehicleJob;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.InviteMessageEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.job.SyncConversationsJob;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.job.BaseSyncDataJob;
import co.landatec.apps.lib.job.UploadDeviceDataJob;
import co.landatec.apps.lib.prefs.EasyPreferences;
import co.landatec.apps.lib.upgrade.AppUpgradeService;
import co.landatec.apps.lib.upgrade.CheckAppUpdatesJob;
import co.landatec.apps.lib.upgrade.event.ApkDownloadedEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdateDisableEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdatesAvailableEvent;
import co.landatec.apps.lib.util.ContextUtil;
import co.landatec.apps.lib.util.DensityUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends EventBusFragmentActivity {

	protected static final String TAG = "MainActivity";
	private static final String LOAD_ACTION = "co.landatec.apps.assistant.service.IM_LOAD_RECEIVER";
	private static final String IM_ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";

	/**
	 * Created and registered in registerReceivers and released in unregisterReceivers, together
	 * with mLoadMessageReceiver, mReceiver and mNetworkChangeReceiver.
	 */
	private InstantMessageReceiver mInstantMessageReceiver;
	private LoadMessageReceiver mLoadMessageReceiver;
	/**
	 * onResume can run many times, but receivers are released only in onDestroy, so this flag
	 * stops a second registration of the same four receivers.
	 */
	private boolean isRegistered = false;

	private NetworkChangeReceiver mNetworkChangeReceiver;
	private InstantLocator instantLocator;

	AlertDialog logoutDialog;
	/**
	 * Read from the EXTRAS_IS_FIRST intent extra in onCreate; onResume resets it to false on the
	 * first resume.
	 */
	private boolean isFirst;

	/**
	 * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
	 * exit hint.
	 */
	private long firstClickTime = 0L;
	private RadioButton rbMessage;

	private TextView unRead;

	private RadioGroup rgs;
	private FragmentTabAdapter tabAdapter;
	private HomeFragment homeFragment;
	private MessageFragment messageFragment;
	private LoadEventListener loadEventListener;

	ProgressDialog progressDialog;
	/**
	 * Each of the three flags is set by its sync event, and onSyncDataJobsFinished dismisses the
	 * dialog only when all three are true.
	 */
	private boolean contactsSynced = false;
	private boolean fleetsSynced = false;
	private boolean vehicleSynced = false;
	private FleetsFragment fleetsFragment;
	private MoreFragment moreFragment;

	/**
	 * The list order fixes the tab indices: 0 home, 1 message, 2 fleets, 3 more. isMessageTab and
	 * the tab-change listener both depend on index 1 being the message tab.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private SDKReceiver mReceiver;

	private static final String EXTRAS_IS_FIRST = "isFirst";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(MainActivity.class);

		ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
		// Opens the current user's database before initRole, because initMainTab calls showNotice,
		// which reads getListLastMsg through ContentResolverDAO.
		contentResolverDAO.initUserDatabase(UserController.getUid());

		startAppServices();

		startSyncDataJobs();

		setCurrentLocation();

		isFirst = getIntent().getBooleanExtra(EXTRAS_IS_FIRST, false);

		initRole();

		loadEventListener = new LoadEventListener();

		SpeechTask.safeStart();

	}

	/**
	 * On first login only, shows a progress dialog and queues the contact, fleet, device-data and
	 * conversation syncs. Every launch queues the vehicle sync and the update check. Without a
	 * first login progressDialog stays null, so the sync events never try to dismiss anything.
	 */
	private void startSyncDataJobs() {
		if (UserController.isFirstLogin()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setText("同步数据中...");
			progressDialog.show();

			MainApplication.getJobManager().addJobInBackground(new SyncContactsJob(true));

			SyncFleetsJob.isLocked = true;
			MainApplication.getJobManager().addJobInBackground(new SyncFleetsJob(BaseSyncDataJob.MID));

			MainApplication.getJobManager().addJobInBackground(new UploadDeviceDataJob(500)); // 上传设备号
			MainApplication.getJobManager().addJobInBackground(new SyncConversationsJob());
		}
		MainApplication.getJobManager().addJobInBackground(new SyncVehicleJob());
		MainApplication.getJobManager().addJobInBackground(new CheckAppUpdatesJob(this, 500));
	}


	public void refreshCardsFromLocal() {
		Log.d("onLoads", "update local loads");
	}
	
	// 注册广播接收器
	private void registerReceivers() {
		// All four receivers are registered in one pass, and the flag is set only after the last
		// one.
		if (!isRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(IM_ACTION);
			mInstantMessageReceiver = new InstantMessageReceiver();
			registerReceiver(mInstantMessageReceiver, filter);

			IntentFilter loadMessageFilter = new IntentFilter(LOAD_ACTION);
			mLoadMessageReceiver = new LoadMessageReceiver();
			registerReceiver(mLoadMessageReceiver, loadMessageFilter);

			IntentFilter iFilter = new IntentFilter();
			// These two action strings are the only ones SDKReceiver distinguishes; it logs them
			// and does nothing else.
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mNetworkChangeReceiver = new NetworkChangeReceiver();
			registerReceiver(mNetworkChangeReceiver, intentFilter);

			isRegistered = true;
		}
	}

	private void unregisterReceivers() {
		// Each receiver is checked for null before unregistering, and the flag is cleared so a
		// later registerReceivers call can register them again.
		if (isRegistered) {
			if (null != mInstantMessageReceiver)
				unregisterReceiver(mInstantMessageReceiver);
			if (null != mLoadMessageReceiver)
				unregisterReceiver(mLoadMessageReceiver);
			if (null != mReceiver)
				unregisterReceiver(mReceiver);
			if (null != mNetworkChangeReceiver)
				unregisterReceiver(mNetworkChangeReceiver);
			isRegistered = false;
		}

	}

	/**
	 * Logs location-SDK broadcasts: a key verification failure or a network error gets an error
	 * log, and any other action only gets the debug line.
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d("MainActivity", "action: " + action);

			if (action.equals("permission check error")) {
				Log.e(TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (action.equals("network error")) {
				Log.e(TAG, "网络出错");
			}
		}
	}

	@Override
	public void onReceiveMessage(Client client, Message message) {
		super.onReceiveMessage(client, message);

		// Message types 50, 51 and 3 are handled below and never count as unread. For any other
		// type, the badge is shown when the message tab is not selected. When it is selected, type
		// 10 reloads the invite count and every other type refreshes the list.
		if (message.getMtype() != 50
				&& message.getMtype() != 51
				&& message.getMtype() != 3) {

			if (!isMessageTab()) {
				showUnReadBadge();
			} else {
				if (message.getMtype() == 10) {
					messageFragment.getInviteCount();
				} else {
					messageFragment.refresh();
				}
			}
		}

		// Type 50 reloads the joined fleets.
		if (message.getMtype() == 50) {
			FleetController.getInstance().getJoinedFleets();
		}

		// Type 51 carries a fleet id in its body. A body that does not parse as an int, or any
		// other failure, is logged and ignored.
		if (message.getMtype() == 51) {
			try {
				FleetController.getInstance().getFleetVehicles(Integer.parseInt(message.getBody()));
			} catch (Throwable e) {
				Log.d(TAG, "增量 getFleetVehicles ");
			}
		}
		// A type 1 message with mtype 3 carries JSON with a groupName, which is shown in a toast.
		// Malformed JSON only prints a stack trace.
		if (message.getType() == 1) {
			if (message.getMtype() == 3) {
				try {
					JSONObject json = new JSONObject(message.getBody());
					String gname = json.getString("groupName");
					Util.showToast(this, "您被踢出群" + gname);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 启动定位和IM服务
	 * 
	 */
	private void startAppServices() {
		// LocService is started only when not already running. IMService is also started when it
		// is running but no client exists.
		if (!Util.isServiceRunning(this, "co.landatec.apps.assistant.service.LocService")) {
			Intent startLocIntent = new Intent(this, LocService.class);
			startService(startLocIntent);
		}
		if (!Util.isServiceRunning(this, "co.landatec.apps.assistant.service.IMService")
				|| ClientFactory.getClient() == null) {
			startService(IMService.newIntent(this, IMService.IMServiceAction.Start));
		}

		// Restarts IMService only when the server reports a new address. The reply is ignored if
		// empty or equal to the stored address. Otherwise it is stored first, so a new value is
		// saved even when it matches ApiUrlBuilder's current URL and no restart follows.
		ApiFactory.messageApi().getIMServerList(new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				String imServer = dataResult.getDataString();
				if (TextUtils.isEmpty(imServer)) {
					return;
				}

				if (imServer.equals(UserController.getInstance().getImServer())) {
					return;
				}

				UserController.getInstance().setImServer(imServer);

				if (ApiUrlBuilder.getIMServerUrl().equals(imServer)) {
					return;
				}

				startService(IMService.newIntent(MainActivity.this, IMService.IMServiceAction.Restart));
			}
		});
	}

	/**
	 * Takes a single fix: the listener saves the city (null becomes an empty string), posts the
	 * app version and city with the response ignored, then unbinds. The listener is bound before
	 * requestLocation is called.
	 */
	private void setCurrentLocation() {
		instantLocator = new InstantLocator(this);
		instantLocator.bindService(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				UserController.getInstance(MainActivity.this)
						.setCurrentCity(location.getCity() == null ? "" : location.getCity());
				String version = ContextUtil.get(MainActivity.this).getCurrentVersion();
				ApiFactory.userApi().postActivity(version, location.getCity(), 0, new JsonResultHandler() {

					@Override
					public void handleJsonData(JsonDataResult dataResult) {

					}
				});

				instantLocator.unbindService();
			}
		});
		instantLocator.requestLocation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onResume() {

		super.onResume();

		// 清除trimmed flag
		final EasyPreferences preferences = EasyPreferences.getDefaultPreferences(this);
		// Each resume clears the trimmed_memory preference and commits it at once.
		preferences.putBoolean("trimmed_memory", false);
		preferences.commit();

		registerReceivers();

		if (isFirst) {
			isFirst = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		instantLocator.unbindService();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		loadEventListener.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double press to exit. With firstClickTime 0, a press at 10000 ms gives 10000 > 3000, so
		// the hint is shown, 10000 is recorded and the key is consumed. A press at 11500 gives
		// 1500, so finish is called and the event still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClickTime = System.currentTimeMillis();
			if (secondClickTime - firstClickTime > 3000) {
				Toast.makeText(this, "再按一次退出云物流助手", Toast.LENGTH_SHORT).show();
				firstClickTime = System.currentTimeMillis();
				return true;
			}

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Local login data is cleared only while still logged in, so repeated events clear it once.
	 * The dialog is built only while logoutDialog is null, so later events show nothing new. It
	 * cannot be cancelled, and its button opens LoggedOutActivity before popping activities.
	 */
	public void onEventMainThread(UserLoggedOutEvent event) {
		if (UserController.getInstance(this).isLoggedIn()) {
			SpeechTask.safeDestroy();
			UserController.getInstance(this).clearLogin();
			VehicleController.getInstance(this).clearVehicleData();
		}

		if (logoutDialog == null) {
			logoutDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("你的帐号已在" + event.getDeviceName() + "设备登录，请注意帐号安全")
					.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainActivity.this, LoggedOutActivity.class);
							startActivity(intent);
							MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(null);
						}
					}).show();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SyncedContactsEvent event) {
		Log.d(TAG, "SyncedContactsEvent");
		contactsSynced = true;
		onSyncDataJobsFinished();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SyncedFleetsEvent event) {
		Log.d(TAG, "SyncedFleetsEvent");
		fleetsSynced = true;
		onSyncDataJobsFinished();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SyncVehicleEvent event) {
		Log.d(TAG, "SyncVehicleEvent");
		vehicleSynced = true;
		onSyncDataJobsFinished();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(InviteMessageEvent event) {
		Log.d(TAG, "InviteMessageEvent");
		if (event.isNeedNotice()) {
			UserInfo.getInstance().setNewContactUnread(this, true);
			showNotice();
		}
		if (messageFragment != null) {
			messageFragment.getInviteCount();
		}
	}

	private void onSyncDataJobsFinished() {
		// A fleets event alone does not close the dialog; the contacts and vehicle flags must also
		// be set, and a dialog that is null or already hidden is skipped.
		if (contactsSynced && fleetsSynced && vehicleSynced && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The flag passed here becomes isFirst in the new activity. The one-argument overload leaves
	 * the extra out, so it reads as false.
	 */
	public static void actionStart(Context context, boolean isFirst) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRAS_IS_FIRST, isFirst);
		context.startActivity(intent);
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	// 判断角色
	public void initRole() {

		// Role 0 means no role is chosen yet: the role screen opens and the tabs are not built, so
		// tabAdapter and messageFragment stay null and isMessageTab returns false.
		int role = UserController.getCurrentRole();

		// 未选择角色
		if (role == 0) {

			SwitchRoleActivity.actionStart(this);

		} else {

			initMainTab();

		}

	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SetRoleEvent event) {
		// 重新加载MainActivity
		finish();
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// 选择车辆
		if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD && !VehicleController.getInstance().isBinded()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					VehiclePlateNumberChooseActivity.actionStart(MainActivity.this, false, false);
				}
			}, 500);
		}

	}

	private void initMainTab() {

		// Cleared first so the list holds exactly the four new fragments.
		fragments.clear();
		
		homeFragment = new HomeFragment();
		messageFragment = new MessageFragment();
		fleetsFragment = new FleetsFragment();
		moreFragment = new MoreFragment();

		fragments.add(homeFragment);
		fragments.add(messageFragment);
		fragments.add(fleetsFragment);
		fragments.add(moreFragment);

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);

		// Selecting index 1, the message tab, hides the unread badge. The other tabs do nothing
		// extra.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				switch (index) {
				case 1:
					hideUnReadBadge();
					break;
				}
			}

		});


		// Sets the initial badge state from stored message counts.
		showNotice();
	}

	/**
	 * Sums notice_num over the last-message rows. A row with user_id 0 counts only while the
	 * new-contact-unread flag is set. For rows (0, 2) and (5, 3) with the flag unset, num is 3 and
	 * the badge shows; with every count 0 it hides.
	 */
	private void showNotice() {
		int num = 0;
		List<LastMsgVo> lists = new ContentResolverDAO().getListLastMsg();
		for (LastMsgVo mvo : lists) {
			if (mvo.getUser_id() == 0) {
				if (UserInfo.getInstance().getNewContactUnread()) {
					num += mvo.getNotice_num();
				}
			} else {
				num += mvo.getNotice_num();
			}
		}
		if (num > 0) {
			showUnReadBadge();
		} else {
			hideUnReadBadge();
		}
	}

	private void showUnReadBadge() {
		// Both views are looked up lazily, so the badge can be shown before the tabs are built.
		if (rbMessage == null) {
			rbMessage = (RadioButton) findViewById(R.id.tab_rb_b);
		}
		if (unRead == null) {
			unRead = (TextView) findViewById(R.id.text_unread);
		}

		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) unRead.getLayoutParams();
		// Posted so the button has been laid out and its left, width and height are real. With
		// left 200 px, width 180 px and 2 px per dip, the badge's left margin is 200 + 90 + 30 =
		// 320.
		rbMessage.post(new Runnable() {
			@Override
			public void run() {
				int left = rbMessage.getLeft() + rbMessage.getWidth() / 2
						+ DensityUtil.dip2px(getApplicationContext(), 15);
				int bottom = rbMessage.getHeight() - DensityUtil.dip2px(getApplicationContext(), 10);
				layoutParams.setMargins(left, unRead.getTop(), unRead.getRight(), bottom);
				unRead.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideUnReadBadge() {
		if (unRead == null) {
			unRead = (TextView) findViewById(R.id.text_unread);
		}
		unRead.setVisibility(View.GONE);
	}

	private boolean isMessageTab() {
		// False whenever the tabs have not been built.
		return tabAdapter != null ? tabAdapter.currentTab == 1 : false;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OperationFailedEvent event) {
		Toast.makeText(this, event.getCause(), Toast.LENGTH_SHORT).show();
	}

	public void onEventMainThread(AppUpdatesAvailableEvent event) {
		// The button label reads "download now". After ApkDownloadedEvent the same dialog is shown
		// with an "install now" label instead.
		AppUpgradeService.showAppUpgradeDialog(this, event.getAppUpdatesData(), event.getApkFileName(), "马上下载");
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ApkDownloadedEvent event) {
		AppUpgradeService.showAppUpgradeDialog(this, event.getAppUpdatesData(), event.getApkFileName(), "马上安装");
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AppUpdateDisableEvent event) {
		// Shown when the update cannot be downloaded; the text blames a missing SD card.
		Util.showToast(this, "抱歉,您可能没有SD卡，无法进行下载更新");
	}

}
