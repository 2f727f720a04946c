/*
 * Final step of publishing a load: the user picks drivers from the fleet list, from search results
 * or from the map screen, then taps publish. Publishing first calls createLoad. The resulting
 * CreatedLoadEvent triggers publish to the chosen users, and PublishedLoadEvent then opens the
 * dispatch screen and pops the load-entry screens. OperationFailedEvent undoes the waiting state.
 * The click handler sets mUserIds and mSelectedContactDatas before createLoad so the later event
 * handlers can read them.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetVehicleVo;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.load.DispatchController;
import co.landatec.apps.assistant.load.activity.LoadDispatchFragmentActivity;
import co.landatec.apps.assistant.load.event.CreatedLoadEvent;
import co.landatec.apps.assistant.load.event.PublishedLoadEvent;
import co.landatec.apps.assistant.load.view.adapter.LoadContactsAdapter;
import co.landatec.apps.assistant.load.view.adapter.LoadContactsSearchAdapter;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Deprecated
public class LoadPublishActivity extends EventBusFragmentActivity implements IConstants {

	public static final String EXTRA_LOAD_DATA = "load_data";
	protected static final String TAG = "LoadContactAddActivity";
	private LoadData mLoadData;
	private Button btnPrev;
	private Button btnNext;
	private ProgressDialog progressDialog;
	private ListView vpFleetListView;
	private LinearLayout vpFleetEmptyTextView;
	private RelativeLayout vContentLayout;
	private RelativeLayout vSearchLayout;
	private TextView vSearchTextView;
	private LinearLayout vSearchClearLayout;
	private ListView vsDriverListView;
	private Set<ContactData> mSelectedContactDatas;
	private LoadContactsAdapter loadContactsAdapter;
	private LoadContactsSearchAdapter loadContactsSearchAdapter;
	private int mLoadId;
	private String mUserIds;
	private List<FleetVehicleVo> fleetVehicleVos;
	/**
	 * Holds the driver uids returned by the map screen. onActivityResult replaces the whole list
	 * rather than filling it.
	 */
	private List<Integer> ids = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Must run first: it sets the content view and creates the views and adapters that
		// initNav, initDefault and initSearch use.
		init();

		// 初始化头导航栏
		initNav();
		//初始化数据
		initDefault();
		// 初始化搜索
		initSearch();
	}

	/**
	 * Keeps the new load id for the dispatch screen. It then publishes to the uids and contacts
	 * that the publish click stored before calling createLoad.
	 */
	public void onEventMainThread(CreatedLoadEvent event) {
		mLoadId = event.getLoadId();
		DispatchController.getInstance().publish(event.getLoadId(), mUserIds, mSelectedContactDatas);
	}

	public void onEventMainThread(PublishedLoadEvent event) {

		// Closes the progress dialog that the publish click opened.
		progressDialog.dismiss();

		Intent intent = new Intent(this, LoadDispatchFragmentActivity.class);
		intent.putExtra("showmap", 0);
		intent.putExtra("publishing", 1);
		intent.putExtra("loadId", mLoadId);
		startActivity(intent);
		
		// Removes both load-entry activities and this one from the application's activity manager,
		// after the dispatch screen has been started.
		MainApplication.getInstance().getActivityManager().popActivity(ContainerLoadAddActivity.class);
		MainApplication.getInstance().getActivityManager().popActivity(TruckLoadAddActivity.class);
		MainApplication.getInstance().getActivityManager().popActivity(LoadPublishActivity.class);
	}

	public void onEventMainThread(OperationFailedEvent event) {
		progressDialog.dismiss();
		// Re-enables publish, which the click handler disabled, so the user can try again.
		btnNext.setEnabled(true);
		Util.showToast(this, "暂时无法发布货源，请稍后再试");
	}

	/*----------------------------------------------------------------------
	 * 以下是初始化函数
	 */

	public void init() {
		setContentView(R.layout.activity_load_add_contact);

		// The load to publish is read as a Serializable extra under EXTRA_LOAD_DATA.
		mLoadData = (LoadData) getIntent().getSerializableExtra(EXTRA_LOAD_DATA);

		vpFleetListView = (ListView) findViewById(R.id.contacts_list);
		vpFleetEmptyTextView = (LinearLayout) findViewById(R.id.empty_list_view);
		// The empty layout shows in place of the list whenever the adapter has no rows.
		vpFleetListView.setEmptyView(vpFleetEmptyTextView);

		vsDriverListView = (ListView) findViewById(R.id.s_contacts_list);

		vSearchTextView = (TextView) findViewById(R.id.search);
		vSearchClearLayout = (LinearLayout) findViewById(R.id.search_clear_layout);
		vContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		vSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);

		btnPrev = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_publish);

		progressDialog = new ProgressDialog(this);
		progressDialog.setViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the progress view cancels the dialog. The create or publish request
				// already sent is not touched by this.
				progressDialog.cancel();
			}
		});

		loadContactsAdapter = new LoadContactsAdapter(this);
		loadContactsSearchAdapter = new LoadContactsSearchAdapter(this);
	}
	/**
	 * 获取回车队数据,
	 */
	public void initDefault() {
		fleetVehicleVos = FleetController.getInstance().getFleetMemberVehicles();
		loadContactsAdapter.initData(fleetVehicleVos);//车队人员和车辆数据
		vpFleetListView.setAdapter(loadContactsAdapter);
		vpFleetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact_all);
				// Tags the refresh source as DEFAULT before toggling. The row's new state is the
				// opposite of its checkbox's current state.
				loadContactsAdapter.REFRESH_TYPE = LoadContactsAdapter.RefreshType.DEFAULT;
				loadContactsAdapter.setCheckOnOne(position, !cbx.isChecked());
			}
		});
	}
	/**
	 * 点击按钮的响应事件
	 */
	public void initNav() {
		btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedContactDatas = loadContactsAdapter.getCheckedContacts();
				Log.v(TAG, mSelectedContactDatas.size() + "");
				// With no driver checked, the user gets a toast and no request is sent.
				if (mSelectedContactDatas.isEmpty()) {
					Util.showToast(LoadPublishActivity.this, "请先选择司机");
					return;
				}
				// Joins uids in the Set's iteration order, for example "7,9,". The set is
				// non-empty here, so the last comma always exists and is removed, giving "7,9".
				StringBuilder userIds = new StringBuilder("");
				for (ContactData contact : mSelectedContactDatas) {
					userIds.append(contact.getUid()).append(",");
				}

				int index = userIds.lastIndexOf(",");
				userIds.delete(index, index + 1);
				mUserIds = userIds.toString();
				// Publish stays disabled while the request runs, which blocks duplicate
				// submissions until OperationFailedEvent re-enables it.
				btnNext.setEnabled(false);
				progressDialog.setText("货源信息发布中...");
				progressDialog.show();
				DispatchController.getInstance().createLoad(mLoadData, true);
			}
		});
	}
	/**
	 *	输入查询联系人
	 */
	public void initSearch() {
		// 显示搜索结果

		vsDriverListView.setAdapter(loadContactsSearchAdapter);
		vsDriverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The new state is the opposite of the checkbox in the tapped row. It is set on
				// the contact itself and then mirrored into the main list through updateContacts.
				CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact);
				ContactData contactData = loadContactsSearchAdapter.getItem(position);
				contactData.setChecked(!cbx.isChecked());

				loadContactsSearchAdapter.setCheckOnOne(position, !cbx.isChecked());

				loadContactsAdapter.updateContacts(contactData);
			}
		});

		// 搜索
		vSearchTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// The clear button is shown once text is entered. Nothing here hides it when the
				// text is emptied.
				if (charSequence.length() > 0) {
					vSearchClearLayout.setVisibility(View.VISIBLE);
				}
				return;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String keyword = vSearchTextView.getText().toString().trim();
				// Empty or whitespace-only text runs no search and leaves the visible layouts
				// unchanged. Only the clear button brings the main list back.
				if (keyword.length() > 0) {
					vContentLayout.setVisibility(View.GONE);
					vSearchLayout.setVisibility(View.VISIBLE);

					List<ContactData> contacts = FleetController.getInstance().searchContacts(keyword);
					loadContactsSearchAdapter.addData(contacts);
				}
			}
		});

		vSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus hides the clear button and redraws the main list tagged SEARCH, so
				// checks made in the search results show there.
				if (!hasFocus) {
					vSearchClearLayout.setVisibility(View.GONE);//清除按钮
					loadContactsAdapter.REFRESH_TYPE = LoadContactsAdapter.RefreshType.SEARCH;
					loadContactsAdapter.notifyDataSetChanged();
				} else if (vSearchTextView.getText().toString().trim().length() > 0) {
					vSearchClearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// 搜索结果 重置button
		vSearchClearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Resets the search: empties the text, drops focus, shows the main list again and
				// hides the keyboard.
				vSearchTextView.setText("");
				vSearchTextView.clearFocus();
				vSearchClearLayout.setVisibility(View.GONE);
				vSearchLayout.setVisibility(View.GONE);
				vContentLayout.setVisibility(View.VISIBLE);

				InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 回收键盘
				input.hideSoftInputFromWindow(vSearchTextView.getWindowToken(), 0);
			}
		});
	}
	
	
	/*----------------------------------------------------------------------
	 * 以下是当点击地图按钮返回后的操作
	 */
	
	public void chooseOnMapClick(View view){
		// Opens the map picker for this load. Its result arrives in onActivityResult.
		LoadPublishOnMapActivity.actionStart(this, mLoadData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result is treated as a map selection, whatever the request and result codes
		// are.
		if (data != null) {

			ids.clear();// 先将之前的数据移除，再重新填进去
			// The earlier clear() acts on the old list, and the list from the extra then replaces
			// it entirely.
			ids = data.getExtras().getIntegerArrayList("ids");// 从地图中选择的司机
			// Every fleet contact ends up checked only if its uid is in the map selection, so
			// drivers picked earlier by hand but not on the map are unchecked.
			for (FleetVehicleVo fleetVehicleVo : fleetVehicleVos) {
				List<ContactData> contactDatas = fleetVehicleVo.getContactDatas();
				for (ContactData contactData : contactDatas) {
					if (ids.contains(contactData.getUid())) {
						contactData.setChecked(true);
					} else {
						contactData.setChecked(false);
					}
				}
			}

			// Tags the refresh as MAP before redrawing, so the adapter shows the new checks.
			loadContactsAdapter.REFRESH_TYPE = LoadContactsAdapter.RefreshType.MAP;
			loadContactsAdapter.notifyDataSetChanged();
		}
	}
}
