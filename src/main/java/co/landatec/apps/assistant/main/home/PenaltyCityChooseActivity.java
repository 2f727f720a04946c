/*
 * Lets the user pick a city in two steps and returns it to the calling screen as an activity
 * result. onCreate prepares the local database and a PenaltyCityDao, fills the province list from
 * it, and leaves the city list empty. Tapping a province reloads the city list for that province's
 * code. Tapping a city passes it to response, which sets the result and finishes. The DBHelper
 * opened in onCreate is closed in onDestroy.
 */
package co.landatec.apps.assistant.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.PenaltyCityData;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.PenaltyCityDao;
import co.landatec.apps.assistant.main.adapter.PenaltyCityAdapter;

public class PenaltyCityChooseActivity extends Activity {


    /**
     * Intent extra key for the chosen PenaltyCityData; the caller must read the result with this
     * same key.
     */
    public static final String EXTRS_CITY = "city_data";
    /**
     * Result code passed to setResult when a city is chosen; leaving through the back button sets
     * no result.
     */
    public static final int CODE = 1;

    @InjectView(R.id.provinces)
    ListView provincesListView;
    @InjectView(R.id.cities)
    ListView citiesListView;

    private PenaltyCityAdapter provincesAdapter,citiesAdapter;
    private PenaltyCityDao penaltyCityDao;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_penalty_city_choose);
        ButterKnife.inject(this);

        // Runs before the helper and DAO are built, keeping it ahead of the province query below.
        DBHelper.createDataBase(this);

        dbHelper = new DBHelper(this);
        penaltyCityDao = new PenaltyCityDao(dbHelper);

        provincesAdapter = new PenaltyCityAdapter(this,penaltyCityDao.getProvinces());
        // The city adapter starts with a null list and only gets rows through replaceAll when a
        // province is tapped.
        citiesAdapter = new PenaltyCityAdapter(this,null);

        citiesAdapter.setCityable(true);

        provincesListView.setAdapter(provincesAdapter);
        provincesListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped province, then replaces the whole city list with the cities for
                // its province code. For example, tapping row 3 loads the cities of the fourth
                // province.
                provincesAdapter.setSelectedItem(position);
                PenaltyCityData d = provincesAdapter.getItem(position);
                citiesAdapter.replaceAll(penaltyCityDao.getCities(d.getProvinceCode()));
            }
        });

        citiesListView.setAdapter(citiesAdapter);
        citiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PenaltyCityData d =  citiesAdapter.getItem(position);
                response(d);
            }
        });
    }

    /**
     * Puts the city into a result Intent under EXTRS_CITY with code CODE (1), then finishes so the
     * caller's onActivityResult receives it.
     */
    private void response(PenaltyCityData d) {

        Intent intent = new Intent();
        intent.putExtra(EXTRS_CITY,d);
        setResult(CODE,intent);

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbHelper is null only if onCreate stopped before creating it.
        if(dbHelper!=null){
            dbHelper.close();
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result and no
     * city extra.
     */
    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        finish();
    }
}
