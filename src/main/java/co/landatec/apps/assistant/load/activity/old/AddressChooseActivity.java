/*
 * Lets the user pick an address, either from saved history for a city or from a keyword POI search
 * in that city, and returns it to the caller as an Address extra. onCreate reads the title, city
 * and starting values from the intent, loads the history and wires the keyword box so each
 * non-blank edit starts a city search. The search results then replace the list. Tapping a row
 * with positive coordinates opens AddressMapActivity and waits for its answer. Tapping a row
 * without them, or pressing OK with typed text, calls response, which packs the cur fields into an
 * Address and finishes. The clear button restores the history and disables OK.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.load.db.Address;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.view.adapter.AddressAdapter;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.StringUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseActivity extends StatActivity implements OnGetPoiSearchResultListener {
	
	private static final String TAG = "AddressChooseActivity";
	public static final String EXTRS_ADDRESS = "address";
	public static final String EXTRS_POI_CITY = "poi_city";
	public static final String EXTRS_LAT = "latitude";
	public static final String EXTRS_LNG = "longitude";

	public static final String EXTRS_IS_PICK = "is_pick";

    private static final String EXTRS_TITLE = "title";
	/**
	 * Set as the result code in response. onActivityResult accepts the same value, 2, back from
	 * the map screen.
	 */
	public static final int ADDRESS_CHOOSE_CODE = 2;
	
	private PoiSearch mkSearch;

	private EditText keyword;
	private LinearLayout keywordClear;
	private LinearLayout linearHistory;
	private Button btnOk;
	private ListView addressList;
	private AddressAdapter addressAdapter;
	
	/**
	 * Cached list that the clear button puts back into the adapter in place of search results.
	 */
	private List<Address> historyAddress;
	/**
	 * Working selection that response copies into the returned Address. Row taps, the OK button
	 * and the map result each overwrite some of these fields first.
	 */
	private String curAddr;
	private String curName;
	private String curCity;
	
	private double curLng;
	private double curLat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_load_address);
		
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		keyword = (EditText) findViewById(R.id.keyword);

		if (getIntent() != null) {
			// 参数传递过来的标题
            String title = getIntent().getStringExtra(EXTRS_TITLE);
			curAddr = getIntent().getStringExtra(EXTRS_ADDRESS);
			// Both coordinates are 0 when the extras are absent.
			curLng = getIntent().getDoubleExtra(EXTRS_LNG, 0);
			curLat = getIntent().getDoubleExtra(EXTRS_LAT, 0);
			curCity = getIntent().getStringExtra(EXTRS_POI_CITY);
            if (title != null) {
                txtTitle.setText(title);
                keyword.setHint(title);
            }
			// The city becomes an empty string when StringUtils reports it empty, and then every 市
			// is stripped from it. The stripped name serves both as the history filter and as the
			// city for each POI search.
			if (StringUtils.isEmpty(curCity)) {
				curCity = "";
			}
			curCity = curCity.replace("市", "");
			
			// The is_pick extra (false when absent) and the city together select which history is
			// loaded.
			historyAddress = LoadDataDao.getInstance(this).getHistoryAddress(getIntent().getBooleanExtra(EXTRS_IS_PICK, false), curCity);
			
			TextView txt = (TextView) findViewById(R.id.txt_title_city);
			txt.setText(curCity);
		}
		
		// Fallback when no history was loaded: pick-up history with no city filter.
		if (historyAddress == null) {
			historyAddress = LoadDataDao.getInstance(AddressChooseActivity.this).getHistoryAddress(true, "");
		}
		keywordClear = (LinearLayout) findViewById(R.id.keyword_clear);
		linearHistory = (LinearLayout) findViewById(R.id.linear_history);
		addressList = (ListView) findViewById(R.id.address_list);
		addressAdapter = new AddressAdapter(AddressChooseActivity.this, historyAddress);
		addressList.setAdapter(addressAdapter);
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                // Only the typed text becomes the address. Name and coordinates are cleared, since
                // they belonged to the intent or a tapped row.
                curAddr = AddressChooseActivity.this.keyword.getText().toString().trim();
                curName = null;
                curLng = 0;
                curLat = 0;
                if (StringUtils.isEmpty(curAddr)) {
                    Util.showToast(AddressChooseActivity.this, "请输入" + AddressChooseActivity.this.keyword.getHint());
                } else {
                    response();
                }
			}
		});
		// OK starts disabled and is enabled only when search runs with non-blank text.
		disableOk();
		
		keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The clear button appears as soon as any text exists. It is hidden only on focus
				// loss or by the clear button itself.
				if (charSequence.length() > 0) {
					keywordClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit that leaves non-blank trimmed text starts a new search, so typing two
				// characters sends two requests. Whitespace-only text starts none and leaves the
				// OK state unchanged.
				String txt = keyword.getText().toString().trim();
				if (txt.length() > 0) {
					search(true, txt);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}
		});
		keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					keywordClear.setVisibility(View.GONE);
				} else if (keyword.getText().toString().trim().length() > 0) {
					keywordClear.setVisibility(View.VISIBLE);
				}
			}
		});
		keywordClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reset sets the text to "", which fires the watcher again, but the blank text
				// starts no search.
				search(false, "");
				InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				input.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
			}
		});
		
		// 搜索
		mkSearch = PoiSearch.newInstance();
		mkSearch.setOnGetPoiSearchResultListener(this);
		
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Address addr = addressAdapter.getItem(position);
				curAddr = addr.getAddr();
				curLng = addr.getLongitude();
				curLat = addr.getLatitude();
				curName = addr.getName();
				
				// Only strictly positive values count as coordinates. A row at 0, or with a
				// negative longitude or latitude, goes straight to response without the map. The
				// map is started with request code 1.
				if (curLng > 0 && curLat > 0) { // 历史记录的坐标也是准的
					startActivityForResult(AddressMapActivity.newIntent(AddressChooseActivity.this, addr), 1);
				} else {
					response();
				}
			}
		});
	}
	
	private void response(){
		Intent intent = new Intent();
		Address addr = new Address();
		addr.setAddr(curAddr);
		addr.setName(curName);
		addr.setLatitude(curLat);
		addr.setLongitude(curLng);
		intent.putExtra(EXTRS_ADDRESS, addr);
		// The result code is 2, not RESULT_OK, so callers must test for ADDRESS_CHOOSE_CODE. The
		// name is null for a typed address.
		setResult(ADDRESS_CHOOSE_CODE, intent);
		finish();
	}
	
	/**
	 * With started false, this clears the box, shows the history and disables OK. With true, it
	 * enables OK, hides the history and requests page 0 of up to 50 POIs in curCity. Results
	 * arrive later in onGetPoiResult, and the boolean returned by searchInCity is only logged.
	 */
	private void search(boolean started,String txt) {
		if (!started) {
			keyword.setText("");
			keyword.clearFocus();
			keywordClear.setVisibility(View.GONE);
			linearHistory.setVisibility(View.VISIBLE);
			addressAdapter.setAddrs(historyAddress);
			disableOk();
			return;
		}
		enableOk();
		linearHistory.setVisibility(View.GONE);

		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(curCity);
		option.keyword(txt);
		option.pageCapacity(50);
		option.pageNum(0);

		boolean result = mkSearch.searchInCity(option);
		Log.d(TAG, "mkSearch.poiSearchInCity result = " + result);
	}
	
	private void disableOk() {
		btnOk.setEnabled(false);
		btnOk.setTextColor(getResources().getColor(R.color.light_gray));
	}
	
	private void enableOk() {
		btnOk.setEnabled(true);
		btnOk.setTextColor(getResources().getColor(R.color.light_blue));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search instance created in onCreate.
		mkSearch.destroy();
	}

    public static Intent newIntent(Context context, String city) {
        // Pick-up variant with a fixed title and the is_pick flag set to true.
        return newIntent(context, "装车地址", city, true);
    }

    /**
     * No address or coordinates are passed, so the screen starts with curAddr null and both
     * coordinates at 0.
     */
    public static Intent newIntent(Context context, String title, String city, boolean isPick) {
        Intent intent = new Intent(context, AddressChooseActivity.class);
        intent.putExtra(AddressChooseActivity.EXTRS_TITLE, title);
        intent.putExtra(AddressChooseActivity.EXTRS_POI_CITY, city);
        intent.putExtra(AddressChooseActivity.EXTRS_IS_PICK, isPick);
        return intent;
    }

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Results arriving after the history view was restored are dropped.
		if (linearHistory.getVisibility() == View.VISIBLE) {
			return;
		}
		// When the search returns no POIs, the list keeps what it showed before. A POI without a
		// location gets 0,0, so tapping it skips the map and returns at once.
		List<PoiInfo> infos = poiResult.getAllPoi();
		if (infos != null && !infos.isEmpty()) {
			List<Address> addrs = new ArrayList<Address>();
			for (PoiInfo info : infos) {
				Address addr = new Address();
				addr.setName(info.name);
				addr.setAddr(info.address);
				addr.setCity(info.city);
				double longitude = 0;
				double latitude = 0;
				if (info.location != null) { // 这里要判断非空
					longitude = info.location.longitude;
					latitude = info.location.latitude;
				}
				addr.setLongitude(longitude);
				addr.setLatitude(latitude);

				addrs.add(addr);
			}
			addressAdapter.setAddrs(addrs);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from the map screen is handled. It takes the coordinates from the
        // returned Address and keeps curAddr and curName from the tapped row, then returns them to
        // the caller.
        switch (resultCode) {
            case 2:
				Address addr = (Address) data.getSerializableExtra(EXTRS_ADDRESS);
				curLat = addr.getLatitude();
				curLng = addr.getLongitude();
                
                response();
                break;
            default:
                break;
        }
    }
}
