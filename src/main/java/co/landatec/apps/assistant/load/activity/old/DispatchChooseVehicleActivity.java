/*
 * Lets the user pick a driver and vehicle for a load, and returns the choice to the caller as an
 * activity result. onCreate builds the views, then fills the main list with the drivers whose ids
 * DispatchController gives for the load id passed in by newIntent. Typing a keyword hides the main
 * list, shows a second list and starts a FleetController search. That list is filled later through
 * onEventMainThread. Tapping a row in either list puts the plate number, driver name and driver id
 * into the result intent under the Data keys, then finishes.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.load.DispatchController;
import co.landatec.apps.assistant.load.event.SearchCarriedVehicleEvent;
import co.landatec.apps.assistant.load.view.adapter.SelectCarriedVehicleAdapter;
import co.landatec.apps.lib.activity.EventBusActivity;

import java.util.List;

@Deprecated
public class DispatchChooseVehicleActivity extends EventBusActivity{


    /**
     * Intent extra key written by newIntent and read back in init.
     */
    private static final String EXTRS_LOAD_ID = "load_id";
    /**
     * Search-result list, paired with sSelectCarriedVehicleAdapter; vDrivers is the default list,
     * paired with selectCarriedVehicleAdapter.
     */
    private ListView vsDrivers = null;
    private ListView vDrivers = null;

    private TextView vSearchTextView = null;
    private LinearLayout vSearchClearLayout = null;
    private RelativeLayout vContentLayout = null;
    private RelativeLayout vSearchLayout = null;


    private ImageView vPrev = null;

    private SelectCarriedVehicleAdapter selectCarriedVehicleAdapter = null;
    private SelectCarriedVehicleAdapter sSelectCarriedVehicleAdapter = null;


    /**
     * Load id taken from the launching intent; it stays 0 when the extra is absent.
     */
    private int loadId = 0;

    private static final String TAG = "DispatchChooseVehicleActivity";
    /**
     * Passed to setResult as the result code in place of RESULT_OK, so the caller must compare
     * resultCode with this value.
     */
    public static final int CHOOSE_VEHICLE_CODE = 0x01;

    /**
     * Keys for the extras in the result intent; callers read the chosen values with these name
     * strings.
     */
    public static enum Data{

        PLATE_NUMBER("plate_number"),
        DRIVER_NAME("driver_name"),
        DRIVER_ID("driver_id"),
        FLEET_NAME("fleet_name");

        public String name;

        private Data(String name){
            this.name = name;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before any content view is set, and init sets
        // it just after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // init must run first, because the other three steps use the views, adapters and loadId it
        // sets.
        init();
        initNav();
        initDefault();
        initSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init(){

        setContentView(R.layout.activity_load_dispatch_choose_vehicle);

        vDrivers = (ListView) findViewById(R.id.vehicle_container);
        vsDrivers = (ListView) findViewById(R.id.s_vehicle_container);
        vSearchTextView = (TextView) findViewById(R.id.search);
        vSearchClearLayout = (LinearLayout) findViewById(R.id.search_clear_layout);
        vContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        vSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        vPrev = (ImageView) findViewById(R.id.btn_back);

        loadId = getIntent().getIntExtra(EXTRS_LOAD_ID,0);

        // Two separate adapters keep search results from replacing the default driver list, so
        // clearing a search only has to swap which layout is visible.
        selectCarriedVehicleAdapter = new SelectCarriedVehicleAdapter(this);
        sSelectCarriedVehicleAdapter = new SelectCarriedVehicleAdapter(this);

    }

    public void initNav(){

        vPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initDefault(){
        // The load's contact ids are turned into driver records by FleetController, and that list
        // is shown in the order returned.
        Integer[] uids = DispatchController.getInstance().getContacts(loadId);
        List<ContactData> sortContacts = FleetController.getInstance().getDrivers(uids);
        selectCarriedVehicleAdapter.setList(sortContacts);
        initList(vDrivers,selectCarriedVehicleAdapter);
    }


    public void initSearch(){

        initList(vsDrivers,sSelectCarriedVehicleAdapter);
        vSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // This only shows the clear button; it is hidden on focus loss or when tapped.
                if (s.length() > 0) {
                    vSearchClearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field and trims it, so whitespace-only input starts no search and
                // leaves the current layout in place.
                String keyword = vSearchTextView.getText().toString().trim();
                if(keyword.length() > 0){
                    vContentLayout.setVisibility(View.GONE);
                    vSearchLayout.setVisibility(View.VISIBLE);
                    // The result is not used here; the search list is filled when a
                    // SearchCarriedVehicleEvent reaches onEventMainThread.
                    FleetController.getInstance().searchNRContacts(keyword);
                }
            }
        });
        vSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear button stays visible only while the field has focus and holds
                // non-blank text.
                if(!hasFocus){
                    vSearchClearLayout.setVisibility(View.GONE);
                }else{
                    if(vSearchTextView.getText().toString().trim().length() > 0){
                        vSearchClearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        vSearchClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged with an empty keyword, which changes no
                // layout, so the layouts are reset by the lines below.
                vSearchTextView.setText("");
                vSearchTextView.clearFocus();
                vSearchClearLayout.setVisibility(View.GONE);
                vSearchLayout.setVisibility(View.GONE);
                vContentLayout.setVisibility(View.VISIBLE);
                // Focus is cleared first, then the keyboard is hidden using the search field's
                // window token.
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(vSearchTextView.getWindowToken(), 0);
            }
        });

    }

    /**
     * Builds the launch intent with the load id that initDefault uses to look up drivers.
     */
    public static Intent newIntent(Context context, int loadId){
        Intent intent = new Intent(context, DispatchChooseVehicleActivity.class);
        intent.putExtra(EXTRS_LOAD_ID,loadId);
        return intent;
    }

    /**
     * Handler for search results; a null contact list leaves the previous results on screen.
     */
    public void onEventMainThread(SearchCarriedVehicleEvent searchCarriedVehicleEvent) {

        if(null != searchCarriedVehicleEvent.getContacts()){
            sSelectCarriedVehicleAdapter.setList(searchCarriedVehicleEvent.getContacts());
        }

    }


    /**
     * Used by both lists. The adapter parameter is final so the click listener reads the tapped
     * row from the same adapter the list displays.
     */
    public void initList(ListView listView,final SelectCarriedVehicleAdapter selectCarriedVehicleAdapter){

        listView.setAdapter(selectCarriedVehicleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes the adapter directly, since no header rows are added to
                // either list here.
                ContactData contactData = selectCarriedVehicleAdapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra(Data.PLATE_NUMBER.name,contactData.getPlateNumber());
                intent.putExtra(Data.DRIVER_NAME.name,contactData.getName());
                intent.putExtra(Data.DRIVER_ID.name,contactData.getUid());
                setResult(CHOOSE_VEHICLE_CODE,intent);
                finish();

            }
        });

    }


}
