/*
 * Shows nearby petrol stations, loaded page by page from a remote JSON service around the device's
 * current location. onCreate starts a location request and shows a progress dialog.
 * onReceiveLocation stores the coordinates, rejects fixes outside China, and loads the current
 * page. Each pull at the bottom of the list loads the page held in page until a failed, empty or
 * malformed response sets noMore. A successful page is appended to the adapter, and a message to
 * mHandler then advances page and refreshes the list.
 */
package co.landatec.apps.assistant.main.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.PetrolData;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.main.adapter.PetrolAdapter;
import co.landatec.apps.assistant.util.CoordinateUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshBase;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.List;

public class PetrolActivity extends Activity implements BDLocationListener {

    /**
     * Message code telling mHandler that a page was appended.
     */
    private static final int UPDATE_LIST = -1;

    @InjectView(R.id.list_petrols)
    PullToRefreshListView listView;

    private double latitude,longitude;

    PetrolAdapter petrolAdapter;
    private InstantLocator instantLocator;

    /**
     * Once set, pulls stop loading; nothing in this class sets it back to false.
     */
    private boolean noMore = false;
    /**
     * Next page to request. It starts at 1 and is incremented only in mHandler, after a non-empty
     * page has been added.
     */
    private int page = 1;
    ProgressDialog progressDialog;

    /**
     * Created as a field during construction on the main thread, so the page increment and list
     * refresh run there whatever thread the load callback uses.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST: {
                    page++;
                    petrolAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_petrol);
        ButterKnife.inject(this);

        instantLocator = new InstantLocator(this);
        instantLocator.bindService(this);
        instantLocator.requestLocation();

        petrolAdapter = new PetrolAdapter(this);

        listView.setAdapter(petrolAdapter);
        // Only a pull at the end of the list triggers a load, which suits append-only paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Each pull event requests the current page unless an earlier response has ended
                // paging.
                if(!noMore)
                    loadPetrols(page);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setText("正在搜索附近加油站...");
        // Dismissed in the load callback, or when the location fix is rejected.
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instantLocator.unbindService();
    }

    /**
     * The parameter shadows the field, so the caller decides which page to fetch. The coordinates
     * come from the last accepted location fix.
     */
    private void loadPetrols(int page) {
        Parameters params = new Parameters();
        params.add("key","YOUR_JUHE_API_KEY");
        params.add("lon",longitude);
        params.add("lat",latitude);
        params.add("page",page);
        params.add("r","10000");

        JuheData.executeWithAPI(7, "http://apis.juhe.cn/oil/local", "get", params, new DataCallBack() {
            @Override
            public void resultLoaded(int err, String reason, String result) {
                // err 0 means only that the request succeeded; the body's resultcode must also be
                // "200" before any data is read.
                if(err==0){
                    progressDialog.dismiss();
                    com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(result);
                    String resultcode = jobj.getString("resultcode");
                    // A non-200 code shows the service's reason and stops further paging.
                    if(!"200".equals(resultcode)){
                        Util.showToast(PetrolActivity.this, jobj.getString("reason"));
                        noMore = true;
                        return;
                    }
                    try {
                        // Stations are read from result.data. A missing object or an unparsable
                        // list throws here, and the catch below also ends paging.
                        String data = jobj.getJSONObject("result").getString("data");
                        List<PetrolData> list = JSON.parseObject(data,new TypeReference<List<PetrolData>>(){});
                        if(list!=null && !list.isEmpty()){
                            petrolAdapter.addList(list);
                            // page is not incremented here. It advances only when mHandler handles
                            // UPDATE_LIST, so a pull before that message is handled asks for the
                            // same page again.
                            mHandler.sendEmptyMessage(UPDATE_LIST);
                        }else{
                            noMore = true;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        noMore = true;
                    }
                }else{
                    progressDialog.dismiss();
                    Util.showToast(PetrolActivity.this, reason);
                    noMore = true;
                }
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick(View v){
        finish();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        this.longitude = bdLocation.getLongitude();
        this.latitude = bdLocation.getLatitude();

        // A fix outside China counts as a failure: the dialog is dismissed and no request is sent.
        if (CoordinateUtil.outOfChina(this.latitude, this.longitude)) {
            progressDialog.dismiss();
            Util.showToast(this, "定位失败，无法查询");
            return;
        }

        loadPetrols(page);
    }
}
